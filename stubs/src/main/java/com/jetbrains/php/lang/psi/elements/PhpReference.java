// Stand-in for the PHP plug-in's PhpReference: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

import com.intellij.psi.PsiPolyVariantReference;

public interface PhpReference extends PhpExpression, PsiPolyVariantReference {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof PhpReference;

  /**
   * Null in this stub; the PHP plug-in returns the reference's fully qualified name.
   */
  default String getFQN() {
    return null;
  }

  default String getNamespaceName() {
    return null;
  }

  default java.util.Collection<? extends PhpNamedElement> resolveGlobal(boolean incompleteCode) {
    return java.util.Collections.emptyList();
  }

  default CharSequence getNameCS() {
    return null;
  }

  default java.util.Collection<? extends PhpNamedElement> resolveLocal() {
    return java.util.Collections.emptyList();
  }

  default String getSignature() {
    return null;
  }

  default com.intellij.lang.ASTNode getNameNode() {
    return null;
  }

  default String getImmediateNamespaceName() {
    return "";
  }

  default boolean isAbsolute() {
    return false;
  }

  default com.jetbrains.php.lang.psi.resolve.types.PhpType resolveLocalType() {
    return null;
  }
}
