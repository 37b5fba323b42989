// Stand-in for the host platform's PsiElementVisitor: only the members this code base calls.
package com.intellij.psi;

public class PsiElementVisitor {
  public static final PsiElementVisitor EMPTY_VISITOR = new PsiElementVisitor() {
  };

  public void visitElement(@org.jetbrains.annotations.NotNull PsiElement element) {
  }

  public void visitFile(@org.jetbrains.annotations.NotNull PsiFile file) {
    visitElement(file);
  }
}
