// Stand-in for the PHP plug-in's Constant: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Constant extends PhpNamedElement {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof Constant;

  default String getValuePresentation() {
    return null;
  }

  default PhpPsiElement getValue() {
    return null;
  }
}
