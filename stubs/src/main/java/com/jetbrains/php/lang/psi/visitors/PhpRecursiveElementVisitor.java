// Stand-in for the PHP plug-in's PhpRecursiveElementVisitor: only the members this code base calls.
package com.jetbrains.php.lang.psi.visitors;

public class PhpRecursiveElementVisitor extends PhpElementVisitor {
  @Override
  public void visitElement(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement element) {
    element.acceptChildren(this);
  }
}
