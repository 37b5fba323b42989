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

  default boolean hasRefParams() {
    return false;
  }

  default com.jetbrains.php.lang.psi.resolve.types.PhpType getDeclaredType() {
    return null;
  }

  default com.jetbrains.php.lang.psi.resolve.types.PhpType getDocType() {
    return null;
  }

  default com.jetbrains.php.lang.psi.resolve.types.PhpType getLocalType(boolean interactive) {
    return null;
  }

  default com.jetbrains.php.lang.psi.resolve.types.PhpType getInferredType() {
    return null;
  }

  default java.util.Collection<String> getDocExceptions() {
    return java.util.Collections.emptyList();
  }
}
