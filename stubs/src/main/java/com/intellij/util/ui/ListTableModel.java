// Stand-in for the host platform's ListTableModel: only the members this code base calls.
package com.intellij.util.ui;

public class ListTableModel<T> {
}
