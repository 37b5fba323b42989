// Stand-in for the host platform's TargetElementEvaluatorEx2: only the members this code base calls.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public abstract class TargetElementEvaluatorEx2 {
  public PsiElement getNamedElement(PsiElement element) {
    return null;
  }

  public PsiElement getElementByReference(PsiReference reference, int flags) {
    return null;
  }
}
