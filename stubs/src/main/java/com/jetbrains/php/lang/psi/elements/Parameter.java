// Stand-in for the PHP plug-in's Parameter: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Parameter extends PhpNamedElement {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof Parameter;
}
