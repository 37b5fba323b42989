// Stand-in for the host platform's IdeFocusManager: only the members this code base calls.
package com.intellij.openapi.wm;

public class IdeFocusManager {
  private static final IdeFocusManager ourInstance = new IdeFocusManager();

  public static IdeFocusManager getInstance(com.intellij.openapi.project.Project project) {
    return ourInstance;
  }

  public void requestFocus(java.awt.Component component, boolean forced) {
  }
}
