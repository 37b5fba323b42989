// Stand-in for the PHP plug-in's PhpCase: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpCase extends ControlStatement {

  default PhpPsiElement getArgument() {
    return null;
  }

  default Statement getStatement() {
    return null;
  }
}
