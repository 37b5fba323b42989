// Stand-in for the host platform's XDebuggerEditorsProvider: only the members this code base calls.
package com.intellij.xdebugger.evaluation;

public interface XDebuggerEditorsProvider {
}
