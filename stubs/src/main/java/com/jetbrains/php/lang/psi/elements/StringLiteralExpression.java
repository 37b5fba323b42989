// Stand-in for the PHP plug-in's StringLiteralExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface StringLiteralExpression extends PhpExpression {

  default String getContents() {
    return "";
  }
}
