// Stand-in for the host platform's JBTable: only the members this code base calls.
package com.intellij.ui.table;

public class JBTable extends javax.swing.JTable {
  public JBTable() {
  }

  public JBTable(javax.swing.table.TableModel model) {
    super(model);
  }

  public void setStriped(boolean striped) {
  }
}
