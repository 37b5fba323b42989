// Stand-in for the host platform's TokenType: only the members this code base calls.
package com.intellij.psi;

public class TokenType {
  public static final com.intellij.psi.tree.IElementType WHITE_SPACE = new com.intellij.psi.tree.IElementType("WHITE_SPACE", null);
}
