// Stand-in for the PHP plug-in's ArrayHashElement: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface ArrayHashElement extends PhpPsiElement {

  default PhpPsiElement getKey() {
    return null;
  }

  default PhpPsiElement getValue() {
    return null;
  }
}
