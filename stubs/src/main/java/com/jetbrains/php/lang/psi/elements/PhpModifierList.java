// Stand-in for the PHP plug-in's PhpModifierList: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpModifierList extends PhpPsiElement {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof PhpModifierList;
}
