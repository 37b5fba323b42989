// Stand-in for the host platform's ScrollPaneFactory: only the members this code base calls.
package com.intellij.ui;

public class ScrollPaneFactory {
  public static javax.swing.JScrollPane createScrollPane(java.awt.Component view) {
    return new javax.swing.JScrollPane(view);
  }

  public static javax.swing.JScrollPane createScrollPane(java.awt.Component view, boolean withoutBorder) {
    return new javax.swing.JScrollPane(view);
  }
}
