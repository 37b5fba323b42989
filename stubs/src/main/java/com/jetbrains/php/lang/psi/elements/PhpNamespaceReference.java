// Stand-in for the PHP plug-in's PhpNamespaceReference: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpNamespaceReference extends PhpReference {

  default String getFullName() {
    return null;
  }

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof PhpNamespaceReference;
}
