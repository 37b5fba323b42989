// Stand-in for the PHP plug-in's ParameterList: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface ParameterList extends PhpPsiElement {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof ParameterList;

  default com.intellij.psi.PsiElement[] getParameters() {
    return com.intellij.psi.PsiElement.EMPTY_ARRAY;
  }
}
