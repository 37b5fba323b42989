// Stand-in for the PHP plug-in's ParenthesizedExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface ParenthesizedExpression extends PhpExpression {

  default PhpPsiElement getArgument() {
    return null;
  }

  /** The expression inside the parentheses. */
  default PhpPsiElement extract() {
    return getArgument();
  }
}
