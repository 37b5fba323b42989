// Stand-in for the PHP plug-in's ArrayAccessExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface ArrayAccessExpression extends PhpExpression {

  default PhpPsiElement getValue() {
    return null;
  }

  default ArrayIndex getIndex() {
    return null;
  }
}
