// Stand-in for the host platform's ColumnInfo: only the members this code base calls.
package com.intellij.util.ui;

public class ColumnInfo<T1, T2> {
}
