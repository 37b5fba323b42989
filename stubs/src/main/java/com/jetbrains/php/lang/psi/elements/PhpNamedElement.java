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

  default String getNameCS() {
    return getName();
  }

  default String getNamespaceName() {
    return null;
  }
}
