// Stand-in for the PHP plug-in's PhpMethodBreakpointType: only the members this code base calls.
package com.jetbrains.php.debug.common;

public abstract class PhpMethodBreakpointType extends com.intellij.xdebugger.breakpoints.XBreakpointType<
  com.intellij.xdebugger.breakpoints.XBreakpoint<PhpMethodBreakpointProperties>, PhpMethodBreakpointProperties> {
  protected PhpMethodBreakpointType() {
    super("php-method", "PHP Method Breakpoints");
  }
}
