// Stand-in for the host platform's ASTNode: only the members this code base calls.
package com.intellij.lang;

public interface ASTNode {
  com.intellij.psi.tree.IElementType getElementType();

  default String getText() {
    return null;
  }
}
