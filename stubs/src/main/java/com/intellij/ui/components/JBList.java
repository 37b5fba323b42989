// Stand-in for the host platform's JBList: only the members this code base calls.
package com.intellij.ui.components;

import javax.swing.JList;

public class JBList<T> extends JList<T> {
}
