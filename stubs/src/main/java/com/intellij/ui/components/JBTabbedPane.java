// Stand-in for the host platform's JBTabbedPane: only the members this code base calls.
package com.intellij.ui.components;

public class JBTabbedPane extends javax.swing.JTabbedPane {
  public JBTabbedPane(int tabPlacement) {
    super(tabPlacement);
  }
}
