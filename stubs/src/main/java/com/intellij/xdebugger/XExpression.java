// Stand-in for the host platform's XExpression: only the members this code base calls.
package com.intellij.xdebugger;

public interface XExpression {
  @org.jetbrains.annotations.NotNull
  String getExpression();
}
