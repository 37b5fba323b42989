// Stand-in for the host platform's ListCellRendererWrapper: only the members this code base calls.
package com.intellij.ui;

import java.awt.Component;
import javax.swing.JList;
import javax.swing.JLabel;
import javax.swing.DefaultListCellRenderer;
public abstract class ListCellRendererWrapper<T> implements javax.swing.ListCellRenderer<T> {
  private final DefaultListCellRenderer myDefault = new DefaultListCellRenderer();
  private String myText;

  /** Sets up the text of the item about to be drawn. */
  public abstract void customize(JList list, T value, int index, boolean selected, boolean hasFocus);

  public final void setText(String text) {
    myText = text;
  }

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    myText = null;
    customize(list, value, index, selected, hasFocus);
    JLabel label = (JLabel)myDefault.getListCellRendererComponent(list, value, index, selected, hasFocus);
    if (myText != null) label.setText(myText);
    return label;
  }
}
