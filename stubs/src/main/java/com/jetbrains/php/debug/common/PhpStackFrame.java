// Stand-in for the PHP plug-in's PhpStackFrame: only the members this code base calls.
package com.jetbrains.php.debug.common;

public class PhpStackFrame {
  public com.intellij.xdebugger.XSourcePosition getSourcePosition() {
    return null;
  }

  public String getFunctionName() {
    return null;
  }
}
