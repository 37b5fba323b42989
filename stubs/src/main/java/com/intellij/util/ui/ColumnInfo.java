// Stand-in for the host platform's ColumnInfo: only the members this code base calls.
package com.intellij.util.ui;

public abstract class ColumnInfo<T1, T2> {
  private final String myName;

  public ColumnInfo(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public abstract T2 valueOf(T1 item);

  public boolean isCellEditable(T1 item) {
    return false;
  }

  public void setValue(T1 item, T2 value) {
  }

  public javax.swing.table.TableCellRenderer getRenderer(T1 item) {
    return null;
  }

  public javax.swing.table.TableCellEditor getEditor(T1 item) {
    return null;
  }
}
