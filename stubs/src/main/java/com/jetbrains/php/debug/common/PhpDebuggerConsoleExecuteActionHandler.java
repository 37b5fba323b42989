// Stand-in for the PHP plug-in's PhpDebuggerConsoleExecuteActionHandler: only the members this code base calls.
package com.jetbrains.php.debug.common;

public class PhpDebuggerConsoleExecuteActionHandler extends com.intellij.execution.console.BaseConsoleExecuteActionHandler {
  public PhpDebuggerConsoleExecuteActionHandler(com.intellij.xdebugger.XDebugProcess process) {
  }
}
