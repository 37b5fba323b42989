// Stand-in for the PHP plug-in's StatementWithArgument: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface StatementWithArgument extends Statement {

  default PhpPsiElement getArgument() {
    return null;
  }
}
