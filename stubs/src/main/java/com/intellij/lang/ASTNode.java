// Stand-in for the host platform's ASTNode: only the members this code base calls.
package com.intellij.lang;

public interface ASTNode {
  com.intellij.psi.tree.IElementType getElementType();

  /**
   * This stub returns null text by default, and every tree lookup built on it finds nothing,
   * unlike the platform, whose nodes give their real text.
   */
  default String getText() {
    return null;
  }

  default CharSequence getChars() {
    return getText();
  }

  default com.intellij.psi.PsiElement getPsi() {
    return null;
  }

  default int getTextLength() {
    String text = getText();
    return text == null ? 0 : text.length();
  }

  default ASTNode getTreeParent() {
    return null;
  }

  default ASTNode getTreeNext() {
    return null;
  }

  default ASTNode getFirstChildNode() {
    return null;
  }

  default ASTNode findChildByType(com.intellij.psi.tree.IElementType type) {
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() == type) return child;
    }
    return null;
  }

  default int getStartOffset() {
    return 0;
  }

  /**
   * Edits do nothing by default in this stub, unlike the platform, which changes the tree.
   */
  default void addLeaf(@org.jetbrains.annotations.NotNull com.intellij.psi.tree.IElementType leafType, @org.jetbrains.annotations.NotNull CharSequence leafText, ASTNode anchorBefore) {
  }

  default void removeChild(@org.jetbrains.annotations.NotNull ASTNode child) {
  }

  default com.intellij.openapi.util.TextRange getTextRange() {
    return com.intellij.openapi.util.TextRange.create(getStartOffset(), getStartOffset() + getTextLength());
  }

  default void replaceChild(@org.jetbrains.annotations.NotNull ASTNode oldChild, @org.jetbrains.annotations.NotNull ASTNode newChild) {
  }
  default boolean textContains(char c) {
    String text = getText();
    return text != null && text.indexOf(c) >= 0;
  }
  default ASTNode[] getChildren(@org.jetbrains.annotations.Nullable com.intellij.psi.tree.TokenSet filter) {
    java.util.List<ASTNode> result = new java.util.ArrayList<>();
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (filter == null || filter.contains(child.getElementType())) result.add(child);
    }
    return result.toArray(new ASTNode[0]);
  }
}
