// Stand-in for the host platform's PsiEquivalenceUtil: only the members this code base calls.
package com.intellij.codeInsight;

public class PsiEquivalenceUtil {
  /** Compares the texts, the stand-in host having no structural comparison. */
  public static boolean areElementsEquivalent(com.intellij.psi.PsiElement element1, com.intellij.psi.PsiElement element2) {
    return java.util.Objects.equals(element1.getText(), element2.getText());
  }
}
