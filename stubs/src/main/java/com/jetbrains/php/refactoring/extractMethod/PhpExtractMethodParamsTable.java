// Stand-in for the PHP plug-in's PhpExtractMethodParamsTable: only the members this code base calls.
package com.jetbrains.php.refactoring.extractMethod;

import com.intellij.ui.table.JBTable;

import javax.swing.table.TableModel;

public class PhpExtractMethodParamsTable extends JBTable {
  public PhpExtractMethodParamsTable(TableModel model) {
    super(model);
  }
}
