// Stand-in for the PHP plug-in's ForeachStatement: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface ForeachStatement extends Statement {
  default com.intellij.psi.PsiElement getArray() {
    return null;
  }

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof ForeachStatement;

  default PhpPsiElement getKey() {
    return null;
  }

  default PhpPsiElement getValue() {
    return null;
  }

  default Statement getStatement() {
    return null;
  }
}
