// Stand-in for the host platform's ListUtil: only the members this code base calls.
package com.intellij.ui;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class ListUtil {
  public static <T> void removeSelectedItems(JList<T> list) {
    int[] indices = list.getSelectedIndices();
    if (!(list.getModel() instanceof DefaultListModel)) return;
    DefaultListModel<T> model = (DefaultListModel<T>)list.getModel();
    for (int i = indices.length - 1; i >= 0; i--) model.remove(indices[i]);
  }
}
