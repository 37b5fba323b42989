// Stand-in for the host platform's ListTableModel: only the members this code base calls.
package com.intellij.util.ui;

/**
 * Cannot sort rows, unlike the platform's ListTableModel, which can sort rows by its columns.
 */
public class ListTableModel<T> extends javax.swing.table.AbstractTableModel {
  private final ColumnInfo<T, ?>[] myColumns;
  private java.util.List<T> myItems;

  @SafeVarargs
  public ListTableModel(ColumnInfo<T, ?>... columns) {
    this(columns, new java.util.ArrayList<>());
  }

  public ListTableModel(ColumnInfo<T, ?>[] columns, java.util.List<T> items) {
    myColumns = columns;
    myItems = items;
  }

  public java.util.List<T> getItems() {
    return myItems;
  }

  public void setItems(java.util.List<T> items) {
    myItems = items;
    fireTableDataChanged();
  }

  @Override
  public int getRowCount() {
    return myItems.size();
  }

  @Override
  public int getColumnCount() {
    return myColumns.length;
  }

  @Override
  public String getColumnName(int column) {
    return myColumns[column].getName();
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    return myColumns[columnIndex].valueOf(myItems.get(rowIndex));
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return myColumns[columnIndex].isCellEditable(myItems.get(rowIndex));
  }

  @Override
  @SuppressWarnings("unchecked")
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    ((ColumnInfo<T, Object>)myColumns[columnIndex]).setValue(myItems.get(rowIndex), aValue);
  }
}
