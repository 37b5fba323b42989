// Stand-in for the host platform's EmptyIcon: a blank icon of a given size.
package com.intellij.util.ui;

public final class EmptyIcon implements javax.swing.Icon {
  public static final EmptyIcon ICON_16 = new EmptyIcon(16, 16);
  private final int myWidth;
  private final int myHeight;

  private EmptyIcon(int width, int height) {
    myWidth = width;
    myHeight = height;
  }

  @Override
  public void paintIcon(java.awt.Component c, java.awt.Graphics g, int x, int y) {
  }

  @Override
  public int getIconWidth() {
    return myWidth;
  }

  @Override
  public int getIconHeight() {
    return myHeight;
  }
}
