// Stand-in for the PHP plug-in's PhpExit: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpExit extends PhpExpression {

  default PhpPsiElement getArgument() {
    return null;
  }
}
