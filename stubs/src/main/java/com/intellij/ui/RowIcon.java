// Stand-in for the host platform's RowIcon: only the members this code base calls.
package com.intellij.ui;

public class RowIcon {
}
