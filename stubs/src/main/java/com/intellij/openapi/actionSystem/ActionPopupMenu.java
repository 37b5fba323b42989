// Stand-in for the host platform's ActionPopupMenu: only the members this code base calls.
package com.intellij.openapi.actionSystem;

public class ActionPopupMenu {
  private final javax.swing.JPopupMenu myComponent = new javax.swing.JPopupMenu();

  public javax.swing.JPopupMenu getComponent() {
    return myComponent;
  }
}
