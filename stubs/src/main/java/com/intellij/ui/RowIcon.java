// Stand-in for the host platform's RowIcon: only the members this code base calls.
package com.intellij.ui;

public class RowIcon implements javax.swing.Icon {
  private final javax.swing.Icon[] myIcons;

  public RowIcon(javax.swing.Icon... icons) {
    myIcons = icons;
  }

  public javax.swing.Icon getIcon(int index) {
    return myIcons[index];
  }

  /** The icons side by side, left to right. */
  @Override
  public void paintIcon(java.awt.Component c, java.awt.Graphics g, int x, int y) {
    for (javax.swing.Icon icon : myIcons) {
      if (icon == null) continue;
      icon.paintIcon(c, g, x, y);
      x += icon.getIconWidth();
    }
  }

  @Override
  public int getIconWidth() {
    int width = 0;
    for (javax.swing.Icon icon : myIcons) width += icon == null ? 0 : icon.getIconWidth();
    return width;
  }

  @Override
  public int getIconHeight() {
    int height = 0;
    for (javax.swing.Icon icon : myIcons) height = Math.max(height, icon == null ? 0 : icon.getIconHeight());
    return height;
  }
}

