// Stand-in for the host platform's SmartPsiElementPointer: only the members this code base calls.
package com.intellij.psi;

import com.intellij.openapi.util.Segment;
import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.Nullable;

/** Points at an element, or at a range of a file. The stand-in host never reparses, so the element stays valid. */
public class SmartPsiElementPointer {
  private final PsiElement myElement;
  private final PsiFile myFile;
  private final TextRange myRange;

  public SmartPsiElementPointer(@Nullable PsiElement element, @Nullable PsiFile file, @Nullable TextRange range) {
    myElement = element;
    myFile = file != null ? file : element == null ? null : element.getContainingFile();
    myRange = range != null ? range : element == null ? null : element.getTextRange();
  }

  @Nullable
  public PsiElement getElement() {
    return myElement;
  }

  @Nullable
  public PsiFile getContainingFile() {
    return myFile;
  }

  @Nullable
  public Segment getRange() {
    return myRange;
  }

  @Nullable
  public Segment getPsiRange() {
    return myRange;
  }
}
