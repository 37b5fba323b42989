// Stand-in for the host platform's HideableDecorator: only the members this code base calls.
package com.intellij.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** A titled section that can be folded; this stand-in shows the content always. */
public class HideableDecorator {
  private final JPanel myPanel;

  public HideableDecorator(JPanel panel, String title, boolean adjustWindow) {
    myPanel = panel;
  }

  public void setContentComponent(JComponent content) {
    if (content != null && content.getParent() != myPanel) myPanel.add(content);
  }

  public void setOn(boolean on) {
  }
}
