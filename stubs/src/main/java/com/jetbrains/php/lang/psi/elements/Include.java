// Stand-in for the PHP plug-in's Include: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Include extends PhpExpression {

  default PhpPsiElement getArgument() {
    return null;
  }
}
