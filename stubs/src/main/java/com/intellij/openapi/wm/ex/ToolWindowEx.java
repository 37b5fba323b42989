// Stand-in for the host platform's ToolWindowEx: only the members this code base calls.
package com.intellij.openapi.wm.ex;

public interface ToolWindowEx extends com.intellij.openapi.wm.ToolWindow {
  void setUseLastFocusedOnActivation(boolean focus);
}
