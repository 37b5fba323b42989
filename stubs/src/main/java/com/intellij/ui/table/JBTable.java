// Stand-in for the host platform's JBTable: only the members this code base calls.
package com.intellij.ui.table;

public class JBTable {
}
