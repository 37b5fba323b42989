// Stand-in for the host platform's Content: only the members this code base calls.
package com.intellij.ui.content;

public interface Content {
  javax.swing.JComponent getComponent();

  void setCloseable(boolean closeable);

  ContentManager getManager();
}
