// Stand-in for the host platform's TableView: only the members this code base calls.
package com.intellij.ui.table;

public class TableView<T> extends JBTable {
  public TableView(com.intellij.util.ui.ListTableModel<T> model) {
    super(model);
  }
}
