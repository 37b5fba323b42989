// Stand-in for the host platform's XSourcePosition: only the members this code base calls.
package com.intellij.xdebugger;

public class XSourcePosition {
}
