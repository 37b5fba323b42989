// Stand-in for the host platform's XDebuggerManager: only the members this code base calls.
package com.intellij.xdebugger;

public class XDebuggerManager {
}
