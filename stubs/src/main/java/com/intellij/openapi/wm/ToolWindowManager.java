// Stand-in for the host platform's ToolWindowManager: only the members this code base calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.Disposable;
public class ToolWindowManager {
  private static final ToolWindowManager ourInstance = new ToolWindowManager();

  public static ToolWindowManager getInstance(Project project) {
    return ourInstance;
  }

  /** No tool windows are shown in this stand-in. */
  public ToolWindow getToolWindow(String id) {
    return null;
  }

  public ToolWindow registerToolWindow(String id, boolean canCloseContent, ToolWindowAnchor anchor, Disposable parentDisposable,
                                       boolean canWorkInDumbMode) {
    return null;
  }

  public void unregisterToolWindow(String id) {
  }
}
