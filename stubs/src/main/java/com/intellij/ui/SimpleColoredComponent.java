// Stand-in for the host platform's SimpleColoredComponent: only the members this code base calls.
package com.intellij.ui;

public class SimpleColoredComponent extends javax.swing.JComponent {
  private final StringBuilder myText = new StringBuilder();
  private javax.swing.Icon myIcon;

  public void append(String fragment) {
    myText.append(fragment);
  }

  public void clear() {
    myText.setLength(0);
    myIcon = null;
  }

  public void setIcon(javax.swing.Icon icon) {
    myIcon = icon;
  }

  @Override
  public String toString() {
    return myText.toString();
  }
}
