// Stand-in for the host platform's XBreakpointProperties: only the members this code base calls.
package com.intellij.xdebugger.breakpoints;

public abstract class XBreakpointProperties<T> {
}
