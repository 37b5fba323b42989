// Stand-in for the PHP plug-in's AssignmentExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface AssignmentExpression extends PhpExpression {
  default PhpPsiElement getVariable() {
    return null;
  }
}
