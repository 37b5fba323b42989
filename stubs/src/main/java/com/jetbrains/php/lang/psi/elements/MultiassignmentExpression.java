// Stand-in for the PHP plug-in's MultiassignmentExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface MultiassignmentExpression extends PhpExpression {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof MultiassignmentExpression;

  default PhpPsiElement getValue_2() {
    return null;
  }

  default java.util.List<PhpPsiElement> getVariables() {
    return null;
  }

  default PhpPsiElement getValue() {
    return null;
  }
}
