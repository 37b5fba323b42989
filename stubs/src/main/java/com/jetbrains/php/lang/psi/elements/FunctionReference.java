// Stand-in for the PHP plug-in's FunctionReference: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface FunctionReference extends PhpReference {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof FunctionReference;

  default com.intellij.psi.PsiElement[] getParameters() {
    return new com.intellij.psi.PsiElement[0];
  }

  default ParameterList getParameterList() {
    return null;
  }
}
