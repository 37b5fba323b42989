// Stand-in for the host platform's XDebuggerUtil: only the members this code base calls.
package com.intellij.xdebugger;

public class XDebuggerUtil {
}
