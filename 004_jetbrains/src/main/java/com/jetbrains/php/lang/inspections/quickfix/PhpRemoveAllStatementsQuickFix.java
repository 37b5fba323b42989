package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.psi.PhpPsiUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Deletes the statements that the subclass picks from the problem element. Where statements of one
 * list are parted by a delimiter (the comma of "use A, B;"), the delimiter after a statement, or
 * else the one before it, goes with it.
 */
public abstract class PhpRemoveAllStatementsQuickFix implements LocalQuickFix {
  @NotNull private final String myName;
  @Nullable private final IElementType myDelimiter;

  protected PhpRemoveAllStatementsQuickFix(@NotNull String name, @Nullable IElementType delimiter) {
    myName = name;
    myDelimiter = delimiter;
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return myName;
  }

  /** The statements to delete, or null when there are none. */
  @Nullable
  protected abstract List<PsiElement> getElementsToRemove(@Nullable PsiElement element);

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    final List<PsiElement> elements = getElementsToRemove(descriptor.getPsiElement());
    if (elements == null) return;
    for (PsiElement element : elements) {
      if (myDelimiter != null) {
        PsiElement delimiter = PhpPsiUtil.getNextSiblingIgnoreWhitespace(element, true);
        if (!PhpPsiUtil.isOfType(delimiter, myDelimiter)) {
          delimiter = PhpPsiUtil.getPrevSiblingIgnoreWhitespace(element, true);
        }
        if (PhpPsiUtil.isOfType(delimiter, myDelimiter)) {
          delimiter.delete();
        }
      }
      element.delete();
    }
  }
}
