// Stand-in for the PHP plug-in's While: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface While extends ControlStatement {

  default PhpPsiElement getCondition() {
    return null;
  }

  default Statement getStatement() {
    return null;
  }
}
