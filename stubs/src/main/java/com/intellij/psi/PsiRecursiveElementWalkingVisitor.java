// Stand-in for the host platform's PsiRecursiveElementWalkingVisitor: only the members this code base calls.
package com.intellij.psi;

public class PsiRecursiveElementWalkingVisitor extends PsiElementVisitor {
  private boolean myStopped;

  /**
   * Walks the element's children, depth first, until stopWalking is called.
   */
  @Override
  public void visitElement(@org.jetbrains.annotations.NotNull PsiElement element) {
    for (PsiElement child = element.getFirstChild(); child != null && !myStopped; child = child.getNextSibling()) {
      child.accept(this);
    }
  }

  public void stopWalking() {
    myStopped = true;
  }
}
