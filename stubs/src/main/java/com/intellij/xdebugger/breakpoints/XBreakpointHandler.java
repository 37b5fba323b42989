// Stand-in for the host platform's XBreakpointHandler: only the members this code base calls.
package com.intellij.xdebugger.breakpoints;

public class XBreakpointHandler<T> {
}
