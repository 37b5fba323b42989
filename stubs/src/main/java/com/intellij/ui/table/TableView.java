// Stand-in for the host platform's TableView: only the members this code base calls.
package com.intellij.ui.table;

public class TableView {
}
