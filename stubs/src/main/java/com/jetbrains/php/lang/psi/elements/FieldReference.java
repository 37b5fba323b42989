// Stand-in for the PHP plug-in's FieldReference: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface FieldReference extends MemberReference {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof FieldReference;

  default boolean isWriteAccess() {
    return false;
  }
}
