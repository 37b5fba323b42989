// Stand-in for the PHP plug-in's PhpThrow: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpThrow extends Statement {

  default PhpPsiElement getArgument() {
    return null;
  }
}
