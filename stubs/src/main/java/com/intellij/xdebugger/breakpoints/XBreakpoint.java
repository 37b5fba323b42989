// Stand-in for the host platform's XBreakpoint: only the members this code base calls.
package com.intellij.xdebugger.breakpoints;

public class XBreakpoint<T> {
}
