// Stand-in for the PHP plug-in's ControlStatement: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface ControlStatement extends Statement {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof ControlStatement;

  default PhpPsiElement getCondition() {
    return null;
  }

  default PhpPsiElement getStatement() {
    return null;
  }
}
