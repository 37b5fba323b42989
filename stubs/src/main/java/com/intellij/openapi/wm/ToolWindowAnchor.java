// Stand-in for the host platform's ToolWindowAnchor: only the members this code base calls.
package com.intellij.openapi.wm;

public final class ToolWindowAnchor {
  public static final ToolWindowAnchor BOTTOM = new ToolWindowAnchor();

  private ToolWindowAnchor() {
  }
}
