// Stand-in for the host platform's ActionToolbar: only the members this code base calls.
package com.intellij.openapi.actionSystem;

public interface ActionToolbar {
  javax.swing.JComponent getComponent();

  void setTargetComponent(javax.swing.JComponent component);
}
