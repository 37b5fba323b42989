// Stand-in for the PHP plug-in's NewExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface NewExpression extends PhpExpression {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof NewExpression;

  default ClassReference getClassReference() {
    return null;
  }

  default ParameterList getParameterList() {
    return null;
  }
}
