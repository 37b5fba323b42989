// Stand-in for the PHP plug-in's PhpNamespace: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

import com.jetbrains.php.codeInsight.PhpScopeHolder;

public interface PhpNamespace extends PhpNamedElement, PhpScopeHolder {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof PhpNamespace;

  default boolean isBraced() {
    return false;
  }

  default GroupStatement getStatements() {
    return null;
  }

  default String getParentNamespaceName() {
    return null;
  }
}
