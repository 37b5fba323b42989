// Stand-in for the PHP plug-in's PhpReturn: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpReturn extends Statement {

  default PhpPsiElement getArgument() {
    return null;
  }
}
