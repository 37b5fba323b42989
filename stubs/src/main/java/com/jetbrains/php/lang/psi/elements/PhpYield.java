// Stand-in for the PHP plug-in's PhpYield: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpYield extends PhpExpression {

  default PhpPsiElement getArgument() {
    return null;
  }
}
