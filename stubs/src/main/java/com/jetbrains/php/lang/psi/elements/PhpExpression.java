// Stand-in for the PHP plug-in's PhpExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpExpression extends PhpPsiElement, PhpTypedElement {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof PhpExpression;
}
