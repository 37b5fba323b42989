// Stand-in for the host platform's InplaceButton: only the members this code base calls.
package com.intellij.ui;

public class InplaceButton extends javax.swing.JComponent {
  private final java.awt.event.ActionListener myListener;

  public InplaceButton(String tooltip, javax.swing.Icon icon, java.awt.event.ActionListener listener) {
    myListener = listener;
    setToolTipText(tooltip);
  }
}
