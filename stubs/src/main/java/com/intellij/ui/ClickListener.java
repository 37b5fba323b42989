// Stand-in for the host platform's ClickListener: only the members this code base calls.
package com.intellij.ui;

public abstract class ClickListener {
  public abstract boolean onClick(@org.jetbrains.annotations.NotNull java.awt.event.MouseEvent event, int clickCount);

  public void installOn(@org.jetbrains.annotations.NotNull java.awt.Component component) {
    component.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mouseClicked(java.awt.event.MouseEvent e) {
        onClick(e, e.getClickCount());
      }
    });
  }
}
