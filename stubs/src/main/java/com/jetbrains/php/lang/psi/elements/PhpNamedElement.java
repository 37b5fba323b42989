// Stand-in for the PHP plug-in's PhpNamedElement: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

import com.intellij.psi.PsiNamedElement;

public interface PhpNamedElement extends PhpPsiElement, PsiNamedElement, PhpTypedElement {
  @Override
  default String getName() {
    return null;
  }

  /** The fully qualified name, e.g. \Foo\Bar. */
  default String getFQN() {
    return null;
  }

  default CharSequence getNameCS() {
    return getName();
  }

  default String getNamespaceName() {
    return null;
  }

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof PhpNamedElement;

  default com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment getDocComment() {
    return null;
  }

  default com.intellij.lang.ASTNode getNameNode() {
    return null;
  }

  default com.intellij.psi.PsiElement getNameIdentifier() {
    return null;
  }

  default javax.swing.Icon getIcon() {
    return null;
  }
}
