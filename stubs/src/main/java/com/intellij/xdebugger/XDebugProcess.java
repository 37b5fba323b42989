// Stand-in for the host platform's XDebugProcess: only the members this code base calls.
package com.intellij.xdebugger;

public class XDebugProcess {
}
