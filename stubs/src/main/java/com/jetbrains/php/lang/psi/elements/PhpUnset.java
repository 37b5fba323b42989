// Stand-in for the PHP plug-in's PhpUnset: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpUnset extends Statement {

  default PhpPsiElement[] getArguments() {
    return new PhpPsiElement[0];
  }
}
