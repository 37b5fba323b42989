// Stand-in for the host platform's IdeBorderFactory: only the members this code base calls.
package com.intellij.ui;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

public class IdeBorderFactory {
  public static TitledBorder createTitledBorder(String title) {
    return BorderFactory.createTitledBorder(title);
  }
  /**
   * hasIndent is ignored here, so both overloads give the plain Swing titled border without the
   * platform's indented styling.
   */
  public static TitledBorder createTitledBorder(String title, boolean hasIndent) {
    return BorderFactory.createTitledBorder(title);
  }

  public static class PlainSmallWithoutIndent {
    public static TitledBorder createTitledBorder(javax.swing.border.Border border, String title, int justification, int position,
                                                  java.awt.Font font, java.awt.Color color) {
      return BorderFactory.createTitledBorder(border, title, justification, position, font, color);
    }
  }

  public static class PlainSmallWithIndent {
    public static TitledBorder createTitledBorder(javax.swing.border.Border border, String title, int justification, int position,
                                                  java.awt.Font font, java.awt.Color color) {
      return BorderFactory.createTitledBorder(border, title, justification, position, font, color);
    }
  }
}
