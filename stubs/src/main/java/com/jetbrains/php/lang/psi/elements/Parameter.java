// Stand-in for the PHP plug-in's Parameter: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Parameter extends PhpNamedElement {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof Parameter;

  com.intellij.util.ArrayFactory<Parameter> ARRAY_FACTORY = count -> new Parameter[count];

  default boolean isPassByRef() {
    return false;
  }

  default boolean isVariadic() {
    return false;
  }

  default com.intellij.psi.PsiElement getDefaultValue() {
    return null;
  }

  Parameter[] EMPTY_ARRAY = new Parameter[0];
}
