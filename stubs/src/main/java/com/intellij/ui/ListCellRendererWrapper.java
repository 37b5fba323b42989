// Stand-in for the host platform's ListCellRendererWrapper: only the members this code base calls.
package com.intellij.ui;

public class ListCellRendererWrapper<T> {
}
