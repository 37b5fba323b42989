// Stand-in for the PHP plug-in's Field: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Field extends PhpClassMember {
  default boolean isConstant() {
    return false;
  }

  default com.intellij.psi.PsiElement getDefaultValue() {
    return null;
  }

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof Field;

  default String getDefaultValuePresentation() {
    return null;
  }
}
