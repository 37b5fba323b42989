// Stand-in for the PHP plug-in's Function: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

import com.jetbrains.php.codeInsight.PhpScopeHolder;

public interface Function extends PhpNamedElement, PhpScopeHolder, ParameterListOwner {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof Function;

  default Parameter[] getParameters() {
    return new Parameter[0];
  }

  default PhpReturnType getReturnType() {
    return null;
  }

  default boolean isClosure() {
    return false;
  }

  default com.jetbrains.php.lang.psi.resolve.types.PhpType getLocalType(boolean interactive) {
    return null;
  }
}
