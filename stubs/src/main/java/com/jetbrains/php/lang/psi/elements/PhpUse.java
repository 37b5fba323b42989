// Stand-in for the PHP plug-in's PhpUse: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpUse extends PhpNamedElement {

  default PhpReference getTargetReference() {
    return null;
  }

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof PhpUse;

  default boolean isOfConst() {
    return false;
  }

  default boolean isOfFunction() {
    return false;
  }

  default String getAliasName() {
    return null;
  }

  default boolean isTraitImport() {
    return false;
  }
}
