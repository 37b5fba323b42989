// Stand-in for the host platform's InplaceButton: only the members this code base calls.
package com.intellij.ui;

public class InplaceButton extends javax.swing.JComponent {

  public InplaceButton(String tooltip, javax.swing.Icon icon, java.awt.event.ActionListener listener) {
    setToolTipText(tooltip);
  }
}
