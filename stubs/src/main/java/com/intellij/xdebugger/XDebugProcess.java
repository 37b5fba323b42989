// Stand-in for the host platform's XDebugProcess: only the members this code base calls.
package com.intellij.xdebugger;

public abstract class XDebugProcess {
  private final XDebugSession mySession;

  protected XDebugProcess(@org.jetbrains.annotations.NotNull XDebugSession session) {
    mySession = session;
  }

  public XDebugSession getSession() {
    return mySession;
  }

  @org.jetbrains.annotations.NotNull
  public abstract com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider getEditorsProvider();

  @org.jetbrains.annotations.NotNull
  public com.intellij.xdebugger.breakpoints.XBreakpointHandler<?>[] getBreakpointHandlers() {
    return new com.intellij.xdebugger.breakpoints.XBreakpointHandler<?>[0];
  }

  public void sessionInitialized() {
  }

  public com.intellij.execution.process.ProcessHandler getProcessHandler() {
    // This stub returns null. The platform gives a default handler when the process supplies none.
    return null;
  }

  @org.jetbrains.annotations.NotNull
  public com.intellij.execution.ui.ExecutionConsole createConsole() {
    return mySession.getConsoleView();
  }
}
