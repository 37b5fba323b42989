// Stand-in for the host platform's XDebugSession: only the members this code base calls.
package com.intellij.xdebugger;

public interface XDebugSession {
  @org.jetbrains.annotations.NotNull
  com.intellij.openapi.project.Project getProject();

  XDebugProcess getDebugProcess();

  com.intellij.execution.ui.RunContentDescriptor getRunContentDescriptor();

  com.intellij.execution.ui.ConsoleView getConsoleView();

  XSourcePosition getCurrentPosition();

  void setPauseActionSupported(boolean isSupported);

  void addSessionListener(@org.jetbrains.annotations.NotNull XDebugSessionListener listener);

  void removeSessionListener(@org.jetbrains.annotations.NotNull XDebugSessionListener listener);

  void rebuildViews();

  void stop();

  void resume();

  void positionReached(@org.jetbrains.annotations.NotNull com.intellij.xdebugger.frame.XSuspendContext suspendContext);

  boolean breakpointReached(@org.jetbrains.annotations.NotNull com.intellij.xdebugger.breakpoints.XBreakpoint<?> breakpoint, String evaluatedLogExpression,
                            @org.jetbrains.annotations.NotNull com.intellij.xdebugger.frame.XSuspendContext suspendContext);

  void setBreakpointVerified(@org.jetbrains.annotations.NotNull com.intellij.xdebugger.breakpoints.XLineBreakpoint<?> breakpoint);

  void setBreakpointInvalid(@org.jetbrains.annotations.NotNull com.intellij.xdebugger.breakpoints.XLineBreakpoint<?> breakpoint, String errorMessage);

  void updateBreakpointPresentation(@org.jetbrains.annotations.NotNull com.intellij.xdebugger.breakpoints.XLineBreakpoint<?> breakpoint, javax.swing.Icon icon, String errorMessage);
}
