// Stand-in for the host platform's WhiteSpaceFormattingStrategyAdapter: only the members this code base calls.
package com.intellij.psi.formatter;

public class WhiteSpaceFormattingStrategyAdapter {
  public boolean containsWhitespacesOnly(@org.jetbrains.annotations.NotNull com.intellij.lang.ASTNode node) {
    return false;
  }
}
