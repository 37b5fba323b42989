// Stand-in for the host platform's ComboBoxTableRenderer: only the members this code base calls.
package com.intellij.openapi.ui;

/**
 * Draws the value as plain table text and edits it in a Swing combo box, unlike the platform's
 * renderer, which picks from a popup list.
 */
public class ComboBoxTableRenderer<T> extends javax.swing.table.DefaultTableCellRenderer implements javax.swing.table.TableCellEditor {
  private final javax.swing.DefaultCellEditor myEditor;

  public ComboBoxTableRenderer(T[] values) {
    myEditor = new javax.swing.DefaultCellEditor(new javax.swing.JComboBox<>(values));
  }

  public ComboBoxTableRenderer<T> withClickCount(int clickCount) {
    myEditor.setClickCountToStart(clickCount);
    return this;
  }

  @Override
  public java.awt.Component getTableCellEditorComponent(javax.swing.JTable table, Object value, boolean isSelected, int row, int column) {
    return myEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
  }

  @Override
  public Object getCellEditorValue() {
    return myEditor.getCellEditorValue();
  }

  @Override
  public boolean isCellEditable(java.util.EventObject event) {
    return myEditor.isCellEditable(event);
  }

  @Override
  public boolean shouldSelectCell(java.util.EventObject event) {
    return myEditor.shouldSelectCell(event);
  }

  @Override
  public boolean stopCellEditing() {
    return myEditor.stopCellEditing();
  }

  @Override
  public void cancelCellEditing() {
    myEditor.cancelCellEditing();
  }

  @Override
  public void addCellEditorListener(javax.swing.event.CellEditorListener listener) {
    myEditor.addCellEditorListener(listener);
  }

  @Override
  public void removeCellEditorListener(javax.swing.event.CellEditorListener listener) {
    myEditor.removeCellEditorListener(listener);
  }
}
