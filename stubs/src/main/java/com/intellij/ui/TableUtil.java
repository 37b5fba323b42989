// Stand-in for the host platform's TableUtil: only the members this code base calls.
package com.intellij.ui;

public class TableUtil {
  public static void stopEditing(javax.swing.JTable table) {
    if (table.isEditing() && table.getCellEditor() != null) table.getCellEditor().stopCellEditing();
  }
}
