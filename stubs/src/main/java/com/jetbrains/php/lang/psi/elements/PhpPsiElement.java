// Stand-in for the PHP plug-in's PhpPsiElement: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

import com.intellij.psi.PsiElement;

public interface PhpPsiElement extends PsiElement, com.intellij.psi.PsiNamedElement {
  /**
   * Always null here; the PHP plug-in returns the first PhpPsiElement child.
   */
  default PhpPsiElement getFirstPsiChild() {
    return null;
  }

  default PhpPsiElement getNextPsiSibling() {
    return null;
  }

  default PhpPsiElement getPrevPsiSibling() {
    return null;
  }

  @Override
  default void accept(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElementVisitor visitor) {
    if (visitor instanceof com.jetbrains.php.lang.psi.visitors.PhpElementVisitor) {
      ((com.jetbrains.php.lang.psi.visitors.PhpElementVisitor)visitor).visitPhpElement(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
