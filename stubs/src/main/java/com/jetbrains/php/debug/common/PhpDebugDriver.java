// Stand-in for the PHP plug-in's PhpDebugDriver: only the members this code base calls.
package com.jetbrains.php.debug.common;

import com.jetbrains.php.debug.connection.PhpDebugConnection;

/**
 * Every method here is empty or returns a fixed false, null or empty string. No command reaches a
 * debugger, and no callback is ever called, unlike the plug-in's drivers, which talk to the
 * debugger over the connection.
 */
public abstract class PhpDebugDriver<S extends PhpDebugConnection> {
  public void start(PhpDebugProcess<S> process) {
  }

  public void registerHandlers(PhpDebugProcess<S> process) {
  }

  public void registerErrorOutputHandler(S connection, PhpDebugProcess.ErrorOutputHandler handler) {
  }

  public boolean isExceptionalBreakpointSupported() {
    return false;
  }

  public boolean isMethodBreakpointSupported() {
    return false;
  }

  public boolean isConditionalBreakpointSupported(com.intellij.xdebugger.breakpoints.XBreakpoint<?> breakpoint) {
    return false;
  }

  public void registerBreakpoint(S connection, String remoteFilePath, int line, String condition, String encoding,
                                 PhpDebugProcess.RegisterBreakpointCallback callback) {
  }

  public void registerExceptionBreakpoint(S connection, String exceptionName, PhpDebugProcess.RegisterBreakpointCallback callback) {
  }

  public void registerMethodBreakpoint(S connection, PhpMethodBreakpointProperties properties, PhpDebugProcess.RegisterBreakpointCallback callback) {
  }

  public void unregisterBreakpoint(S connection, String breakpointId, PhpDebugProcess.UnregisterBreakpointCallback callback) {
  }

  public void startSmartStepInto(PhpDebugProcess<S> process) {
  }

  public void startStepOver(S connection) {
  }

  public void startStepInto(S connection) {
  }

  public void startFilteredStepInto(PhpDebugProcess<S> process, S connection,
                                    com.jetbrains.php.debug.stepFilters.PhpStepFiltersConfiguration.State state) {
  }

  public void startStepOut(S connection) {
  }

  public void stop(S connection) {
  }

  public void resume(S connection) {
  }

  public void registerAdditionalActions(com.intellij.openapi.actionSystem.DefaultActionGroup leftToolbar,
                                        com.intellij.openapi.actionSystem.DefaultActionGroup topToolbar, PhpDebugProcess<S> process) {
  }

  public com.intellij.xdebugger.frame.XValueMarkerProvider<?, ?> createValueMarkerProvider() {
    return null;
  }

  public String getSessionIdName() {
    return "";
  }
}
