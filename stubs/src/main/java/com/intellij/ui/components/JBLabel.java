// Stand-in for the host platform's JBLabel: only the members this code base calls.
package com.intellij.ui.components;

public class JBLabel extends javax.swing.JLabel {
  public JBLabel() {
  }

  public JBLabel(String text, com.intellij.util.ui.UIUtil.ComponentStyle componentStyle, com.intellij.util.ui.UIUtil.FontColor fontColor) {
    super(text);
  }
}
