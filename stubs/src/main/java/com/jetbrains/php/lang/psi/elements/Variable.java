// Stand-in for the PHP plug-in's Variable: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Variable extends PhpNamedElement, PhpExpression {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof Variable;
}
