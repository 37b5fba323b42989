// Stand-in for the PHP plug-in's If: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface If extends ControlStatement {

  default PhpPsiElement getCondition() {
    return null;
  }

  default Statement getStatement() {
    return null;
  }

  default Else getElseBranch() {
    return null;
  }

  default ElseIf[] getElseIfBranches() {
    return new ElseIf[0];
  }
}
