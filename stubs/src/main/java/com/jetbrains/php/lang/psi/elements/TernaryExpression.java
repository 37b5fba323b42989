// Stand-in for the PHP plug-in's TernaryExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface TernaryExpression extends PhpExpression {

  default PhpPsiElement getCondition() {
    return null;
  }

  default PhpPsiElement getTrueVariant() {
    return null;
  }

  default PhpPsiElement getFalseVariant() {
    return null;
  }
}
