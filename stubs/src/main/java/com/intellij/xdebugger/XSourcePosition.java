// Stand-in for the host platform's XSourcePosition: only the members this code base calls.
package com.intellij.xdebugger;

public interface XSourcePosition {
  /** 0-based line. */
  int getLine();

  @org.jetbrains.annotations.NotNull
  com.intellij.openapi.vfs.VirtualFile getFile();

  static boolean isOnTheSameLine(XSourcePosition position1, XSourcePosition position2) {
    if (position1 == null || position2 == null) return false;
    return position1.getFile().equals(position2.getFile()) && position1.getLine() == position2.getLine();
  }
}
