// Stand-in for the host platform's ToolWindow: only the members this code base calls.
package com.intellij.openapi.wm;

public interface ToolWindow {
  com.intellij.ui.content.ContentManager getContentManager();

  void setIcon(javax.swing.Icon icon);

  void activate(Runnable runnable, boolean autoFocusContents);
}
