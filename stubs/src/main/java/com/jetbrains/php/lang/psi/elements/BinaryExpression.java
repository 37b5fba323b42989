// Stand-in for the PHP plug-in's BinaryExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface BinaryExpression extends PhpExpression {

  default com.intellij.psi.PsiElement getLeftOperand() {
    return null;
  }

  default com.intellij.psi.PsiElement getRightOperand() {
    return null;
  }

  default com.intellij.psi.tree.IElementType getOperationType() {
    return null;
  }
}
