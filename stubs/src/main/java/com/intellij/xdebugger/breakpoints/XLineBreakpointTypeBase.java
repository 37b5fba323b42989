// Stand-in for the host platform's XLineBreakpointTypeBase: only the members this code base calls.
package com.intellij.xdebugger.breakpoints;

public class XLineBreakpointTypeBase {
}
