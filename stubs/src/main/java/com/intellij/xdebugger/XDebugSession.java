// Stand-in for the host platform's XDebugSession: only the members this code base calls.
package com.intellij.xdebugger;

public class XDebugSession {
}
