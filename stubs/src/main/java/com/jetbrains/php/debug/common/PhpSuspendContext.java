// Stand-in for the PHP plug-in's PhpSuspendContext: only the members this code base calls.
package com.jetbrains.php.debug.common;

public class PhpSuspendContext extends com.intellij.xdebugger.frame.XSuspendContext {
  public PhpStackFrame getTopFrame() {
    return null;
  }
}
