// Stand-in for the PHP plug-in's PhpIsset: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpIsset extends PhpExpression {

  default PhpExpression[] getVariables() {
    return new PhpExpression[0];
  }
}
