// Stand-in for the PHP plug-in's Try: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Try extends PhpPsiElement {

  default Catch[] getCatchClauses() {
    return new Catch[0];
  }

  default Finally getFinallyBlock() {
    return null;
  }

  default Statement getStatement() {
    return null;
  }
}
