// Stand-in for the host platform's HyperlinkLabel: only the members this code base calls.
package com.intellij.ui;

public class HyperlinkLabel extends javax.swing.JLabel {
  public HyperlinkLabel(String text) {
    super(text);
  }
}
