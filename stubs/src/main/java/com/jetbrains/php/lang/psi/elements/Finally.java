// Stand-in for the PHP plug-in's Finally: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Finally extends PhpPsiElement {
  default GroupStatement getStatement() {
    return null;
  }
}
