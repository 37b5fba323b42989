// Stand-in for the PHP plug-in's For: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface For extends Statement {

  default PhpPsiElement[] getInitialExpressions() {
    return new PhpPsiElement[0];
  }

  default PhpPsiElement[] getConditionalExpressions() {
    return new PhpPsiElement[0];
  }

  default PhpPsiElement[] getRepeatedExpressions() {
    return new PhpPsiElement[0];
  }

  default Statement getStatement() {
    return null;
  }
}
