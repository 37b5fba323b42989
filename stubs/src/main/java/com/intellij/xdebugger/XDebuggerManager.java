// Stand-in for the host platform's XDebuggerManager: only the members this code base calls.
package com.intellij.xdebugger;

public class XDebuggerManager {
  private static final XDebuggerManager ourInstance = new XDebuggerManager();

  public static XDebuggerManager getInstance(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project) {
    return ourInstance;
  }

  public com.intellij.xdebugger.breakpoints.XBreakpointManager getBreakpointManager() {
    return new com.intellij.xdebugger.breakpoints.XBreakpointManager();
  }
}
