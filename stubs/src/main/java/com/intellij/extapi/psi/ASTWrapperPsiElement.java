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

  public com.intellij.psi.PsiElement findChildByType(com.intellij.psi.tree.IElementType type) {
    // A null node gives null here; the platform requires a node.
    com.intellij.lang.ASTNode child = myNode == null ? null : myNode.findChildByType(type);
    return child == null ? null : child.getPsi();
  }

  @Override
  public String getText() {
    return myNode == null ? null : myNode.getText();
  }
}
