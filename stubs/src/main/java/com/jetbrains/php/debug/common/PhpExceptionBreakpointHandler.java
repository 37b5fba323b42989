// Stand-in for the PHP plug-in's PhpExceptionBreakpointHandler: only the members this code base calls.
package com.jetbrains.php.debug.common;

import com.intellij.xdebugger.breakpoints.XBreakpoint;

/**
 * The debug process argument is ignored, registration calls do nothing and findBreakpoint always
 * gives null.
 */
public class PhpExceptionBreakpointHandler<P extends PhpDebugProcess> extends com.intellij.xdebugger.breakpoints.XBreakpointHandler<XBreakpoint<PhpExceptionBreakpointProperties>> {
  public PhpExceptionBreakpointHandler(P debugProcess) {
    super(PhpExceptionBreakpointType.class);
  }

  @Override
  public void registerBreakpoint(XBreakpoint<PhpExceptionBreakpointProperties> breakpoint) {
  }

  @Override
  public void unregisterBreakpoint(XBreakpoint<PhpExceptionBreakpointProperties> breakpoint, boolean temporary) {
  }

  public XBreakpoint<PhpExceptionBreakpointProperties> findBreakpoint(String exception) {
    return null;
  }

  public void registerAllUnregisterBreakpoints() {
  }

  public void refresh() {
  }
}
