// Stand-in for the host platform's PsiRecursiveElementVisitor: only the members this code base calls.
package com.intellij.psi;

/** Visits an element and, through visitElement, all its children in turn. */
public class PsiRecursiveElementVisitor extends PsiElementVisitor {
  @Override
  public void visitElement(@org.jetbrains.annotations.NotNull PsiElement element) {
    for (PsiElement child : element.getChildren()) {
      child.accept(this);
    }
  }
}
