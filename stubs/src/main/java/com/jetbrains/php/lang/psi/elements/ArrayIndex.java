// Stand-in for the PHP plug-in's ArrayIndex: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface ArrayIndex extends PhpPsiElement {

  default PhpPsiElement getValue() {
    return null;
  }
}
