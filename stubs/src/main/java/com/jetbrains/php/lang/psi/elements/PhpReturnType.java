// Stand-in for the PHP plug-in's PhpReturnType: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpReturnType extends PhpPsiElement {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof PhpReturnType;

  default com.jetbrains.php.lang.psi.resolve.types.PhpType getType() {
    return null;
  }

  default ClassReference getClassReference() {
    return null;
  }
}
