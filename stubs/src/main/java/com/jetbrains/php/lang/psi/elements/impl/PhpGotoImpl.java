// Stand-in for the PHP plug-in's PhpGotoImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

public class PhpGotoImpl {

  /** The function, method or file whose labels a goto may jump to. */
  public static com.intellij.psi.PsiElement getVisibilityScope(com.intellij.psi.PsiElement element) {
    com.intellij.psi.PsiElement scope = com.jetbrains.php.lang.psi.PhpPsiUtil.getParentByCondition(element, true,
      e -> e instanceof com.jetbrains.php.lang.psi.elements.Function || e instanceof com.intellij.psi.PsiFile, null);
    return scope != null ? scope : element.getContainingFile();
  }

  /** Visits the labels of a scope without entering nested functions. */
  public static class PhpGotoBaseVisitor extends com.jetbrains.php.lang.psi.visitors.PhpElementVisitor {
    private final com.intellij.psi.PsiElement myScope;

    public PhpGotoBaseVisitor(com.intellij.psi.PsiElement scope) {
      myScope = scope;
    }

    @Override
    public void visitPhpElement(com.jetbrains.php.lang.psi.elements.PhpPsiElement element) {
      if (element instanceof com.jetbrains.php.lang.psi.elements.PhpGotoLabel) {
        visitPhpGotoLabel((com.jetbrains.php.lang.psi.elements.PhpGotoLabel)element);
      }
      if (element == myScope || !(element instanceof com.jetbrains.php.lang.psi.elements.Function)) {
        element.acceptChildren(this);
      }
    }

    @Override
    public void visitElement(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement element) {
      element.acceptChildren(this);
    }

    public void visitPhpGotoLabel(com.jetbrains.php.lang.psi.elements.PhpGotoLabel label) {
    }
  }
}
