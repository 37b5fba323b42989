// Stand-in for the PHP plug-in's PhpTypedElement: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

import com.intellij.psi.PsiElement;

public interface PhpTypedElement extends PsiElement {
  @org.jetbrains.annotations.NotNull
  default com.jetbrains.php.lang.psi.resolve.types.PhpType getType() {
    return com.jetbrains.php.lang.psi.resolve.types.PhpType.EMPTY;
  }

  default com.jetbrains.php.lang.psi.resolve.types.PhpType getDeclaredType() {
    return null;
  }

  default com.jetbrains.php.lang.psi.resolve.types.PhpType getInferredType() {
    return null;
  }
}
