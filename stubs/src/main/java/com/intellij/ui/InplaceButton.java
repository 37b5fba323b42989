// Stand-in for the host platform's InplaceButton: only the members this code base calls; a click runs its listener.
package com.intellij.ui;

public class InplaceButton extends javax.swing.JButton {

  public InplaceButton(String tooltip, javax.swing.Icon icon, java.awt.event.ActionListener listener) {
    super(icon);
    setToolTipText(tooltip);
    addActionListener(listener);
  }
}
