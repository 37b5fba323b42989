// Stand-in for the PHP plug-in's GroupStatement: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface GroupStatement extends PhpPsiElement {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof GroupStatement;

  default com.intellij.psi.PsiElement[] getStatements() {
    return new com.intellij.psi.PsiElement[0];
  }
}
