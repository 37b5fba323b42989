// Stand-in for the host platform's XLineBreakpoint: only the members this code base calls.
package com.intellij.xdebugger.breakpoints;

public interface XLineBreakpoint<P extends XBreakpointProperties> extends XBreakpoint<P> {
}
