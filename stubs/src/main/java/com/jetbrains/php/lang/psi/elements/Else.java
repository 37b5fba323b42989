// Stand-in for the PHP plug-in's Else: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Else extends PhpPsiElement {

  default Statement getStatement() {
    return null;
  }
}
