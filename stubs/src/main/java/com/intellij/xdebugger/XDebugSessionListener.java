// Stand-in for the host platform's XDebugSessionListener: only the members this code base calls.
package com.intellij.xdebugger;

public interface XDebugSessionListener {
  default void sessionStopped() {
  }
}
