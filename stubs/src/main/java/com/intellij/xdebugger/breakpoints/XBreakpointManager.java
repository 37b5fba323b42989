// Stand-in for the host platform's XBreakpointManager: only the members this code base calls.
package com.intellij.xdebugger.breakpoints;

public class XBreakpointManager {
  /** The stand-in host sets no breakpoints. */
  public <P extends XBreakpointProperties> XLineBreakpoint<P> findBreakpointAtLine(XLineBreakpointType<P> type,
                                                                                   com.intellij.openapi.vfs.VirtualFile file, int line) {
    return null;
  }
}
