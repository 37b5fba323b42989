// Stand-in for the host platform's ComboBox: only the members this code base calls.
package com.intellij.openapi.ui;

public class ComboBox<T> extends javax.swing.JComboBox<T> {
  public ComboBox() {
  }
}
