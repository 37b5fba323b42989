// Stand-in for the host platform's ASTWrapperPsiElement: only the members this code base calls.
package com.intellij.extapi.psi;

public class ASTWrapperPsiElement implements com.intellij.psi.PsiElement {
  private final com.intellij.lang.ASTNode myNode;

  public ASTWrapperPsiElement(com.intellij.lang.ASTNode node) {
    myNode = node;
  }

  @Override
  public com.intellij.lang.ASTNode getNode() {
    return myNode;
  }
}
