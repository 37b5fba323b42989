// Stand-in for the PHP plug-in's PhpEmpty: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpEmpty extends PhpExpression {

  default PhpExpression[] getVariables() {
    return new PhpExpression[0];
  }
}
