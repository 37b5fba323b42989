// Stand-in for the host platform's XBreakpoint: only the members this code base calls.
package com.intellij.xdebugger.breakpoints;

public interface XBreakpoint<P extends XBreakpointProperties> {
  P getProperties();

  default com.intellij.xdebugger.XSourcePosition getSourcePosition() {
    return null;
  }

  default com.intellij.xdebugger.XExpression getConditionExpression() {
    return null;
  }

  default com.intellij.xdebugger.XExpression getLogExpressionObject() {
    return null;
  }
}
