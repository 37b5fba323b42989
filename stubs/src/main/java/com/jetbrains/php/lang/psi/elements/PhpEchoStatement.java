// Stand-in for the PHP plug-in's PhpEchoStatement: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpEchoStatement extends Statement {

  default PhpPsiElement[] getArguments() {
    return new PhpPsiElement[0];
  }
}
