// Stand-in for the host platform's JBUI: only the members this code base calls.
package com.intellij.util.ui;

public class JBUI {
  public static java.awt.Dimension size(int width, int height) {
    return new java.awt.Dimension(width, height);
  }

  public static int scale(int value) {
    return value;
  }

  public static class Borders {
    public static javax.swing.border.Border empty(int top, int left, int bottom, int right) {
      return javax.swing.BorderFactory.createEmptyBorder(top, left, bottom, right);
    }
  }
}
