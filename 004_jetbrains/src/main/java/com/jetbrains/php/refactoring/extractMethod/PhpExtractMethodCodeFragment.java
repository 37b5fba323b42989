/*
 * Base for a piece of PHP code chosen for extraction into a new method. It holds the file and
 * scope holder, and gets its offsets and statements from subclasses through the Segment methods.
 * Validation, containment tests and text extraction all read those offsets and the file text.
 */
package com.jetbrains.php.refactoring.extractMethod;

import com.intellij.openapi.util.Segment;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.codeInsight.PhpScopeHolder;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpExtractMethodCodeFragment implements Segment {
  private final PsiFile myFile;
  private final PhpScopeHolder myScopeHolder;

  protected PhpExtractMethodCodeFragment(@NotNull PsiFile file, @NotNull PhpScopeHolder scopeHolder) {
    myFile = file;
    myScopeHolder = scopeHolder;
  }

  @NotNull
  public final PsiFile getFile() {
    return myFile;
  }

  @NotNull
  public final PhpScopeHolder getScopeHolder() {
    return myScopeHolder;
  }

  @Override
  public abstract int getStartOffset();

  @Override
  public abstract int getEndOffset();

  public abstract String generateCodeText();

  @Nullable
  protected String validate() {
    final int startOffset = getStartOffset();
    final int endOffset = getEndOffset();
    // Rejects a negative start or a reversed range such as [10, 5].
    if (startOffset < 0 || endOffset < startOffset) {
      return "Fail to calculate text range for extracted method: [" + startOffset + ", " + endOffset + "]";
    }

    final int textLength = getFile().getTextLength();
    // An end beyond the file would make the substring in extractText throw, so it is reported here
    // as a message.
    if (textLength < endOffset) {
      return "Fail to calculate text range for extracted method: [" + startOffset +
             ", " + endOffset + "], text length: " + textLength;
    }
    // Null means the range is usable.
    return null;
  }

  public final boolean contains(@NotNull TextRange textRange) {
    // Both ends are inclusive: a fragment [10, 20] contains [10, 20] but not [9, 15].
    return textRange.getStartOffset() >= getStartOffset() && textRange.getEndOffset() <= getEndOffset();
  }

  @NotNull
  protected final String extractText() {
    final int startOffset = getStartOffset();
    final int endOffset = getEndOffset();
    final PsiFile file = getFile();
    // Throws if the offsets break the rules that validate checks, so callers should validate
    // first.
    return file.getText().substring(startOffset, endOffset);
  }

  public abstract PsiElement getStartStatement();

  public abstract PsiElement getEndStatement();

  @NotNull
  public Collection<String> suggestMethodNames() {
    // By default no names are suggested.
    return Collections.emptyList();
  }
}
