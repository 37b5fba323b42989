// Stand-in for the PHP plug-in's UnaryExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface UnaryExpression extends PhpExpression {

  default PhpPsiElement getValue() {
    return null;
  }

  default com.intellij.psi.PsiElement getOperation() {
    return null;
  }
}
