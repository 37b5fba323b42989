// Stand-in for the PHP plug-in's PhpPrintExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpPrintExpression extends PhpExpression {

  default PhpPsiElement getArgument() {
    return null;
  }
}
