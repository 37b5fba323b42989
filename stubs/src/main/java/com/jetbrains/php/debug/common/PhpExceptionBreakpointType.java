// Stand-in for the PHP plug-in's PhpExceptionBreakpointType: only the members this code base calls.
package com.jetbrains.php.debug.common;

public abstract class PhpExceptionBreakpointType extends com.intellij.xdebugger.breakpoints.XBreakpointType<
  com.intellij.xdebugger.breakpoints.XBreakpoint<PhpExceptionBreakpointProperties>, PhpExceptionBreakpointProperties> {
  protected PhpExceptionBreakpointType() {
    super("php-exception", "PHP Exception Breakpoints");
  }
}
