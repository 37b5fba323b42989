// Stand-in for the host platform's JBColor: only the members this code base calls.
package com.intellij.ui;

public class JBColor extends java.awt.Color {
  public static final JBColor GRAY = new JBColor(java.awt.Color.GRAY, java.awt.Color.GRAY);

  /** Only the light-theme color is used here. */
  public JBColor(java.awt.Color regular, java.awt.Color dark) {
    super(regular.getRGB(), true);
  }
}
