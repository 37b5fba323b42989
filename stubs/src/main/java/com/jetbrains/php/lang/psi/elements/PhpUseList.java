// Stand-in for the PHP plug-in's PhpUseList: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpUseList extends PhpPsiElement {

  default PhpUse[] getDeclarations() {
    return new PhpUse[0];
  }

  default PhpNamespaceReference getNamespaceReference() {
    return null;
  }

  default boolean isTraitImport() {
    return false;
  }

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof PhpUseList;

  default boolean isOfConst() {
    return false;
  }

  default boolean isOfFunction() {
    return false;
  }
}
