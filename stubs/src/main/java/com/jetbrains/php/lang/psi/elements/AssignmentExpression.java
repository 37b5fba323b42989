// Stand-in for the PHP plug-in's AssignmentExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface AssignmentExpression extends PhpExpression {
  default PhpPsiElement getVariable() {
    return null;
  }

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof AssignmentExpression;

  default PhpPsiElement getValue() {
    return null;
  }
}
