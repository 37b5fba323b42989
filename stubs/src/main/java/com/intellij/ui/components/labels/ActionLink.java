// Stand-in for the host platform's ActionLink: only the members this code base calls.
package com.intellij.ui.components.labels;

import com.intellij.openapi.actionSystem.AnAction;

/** A link that runs an action: a label in this stand-in. */
public class ActionLink extends javax.swing.JLabel {
  public ActionLink(String text, AnAction action) {
    super(text);
  }

  public void setPaintUnderline(boolean paintUnderline) {
  }
}
