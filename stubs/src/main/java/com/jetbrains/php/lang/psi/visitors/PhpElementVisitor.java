// Stand-in for the PHP plug-in's PhpElementVisitor: only the members this code base calls.
package com.jetbrains.php.lang.psi.visitors;

public class PhpElementVisitor extends com.intellij.psi.PsiElementVisitor {

  public void visitPhpElement(com.jetbrains.php.lang.psi.elements.PhpPsiElement element) {
    visitElement(element);
  }
}
