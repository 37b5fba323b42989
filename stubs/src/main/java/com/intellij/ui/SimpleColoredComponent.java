// Stand-in for the host platform's SimpleColoredComponent: only the members this code base calls.
package com.intellij.ui;

public class SimpleColoredComponent extends javax.swing.JComponent {
  public void append(String fragment) {
  }

  public void clear() {
  }

  public void setIcon(javax.swing.Icon icon) {
  }
}
