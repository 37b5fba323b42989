// Stand-in for the PHP plug-in's Function: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

import com.jetbrains.php.codeInsight.PhpScopeHolder;

public interface Function extends PhpNamedElement, PhpScopeHolder, ParameterListOwner {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof Function;

  default Parameter[] getParameters() {
    return new Parameter[0];
  }
}
