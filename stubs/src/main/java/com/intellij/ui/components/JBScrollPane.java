// Stand-in for the host platform's JBScrollPane: only the members this code base calls.
package com.intellij.ui.components;

import javax.swing.JScrollPane;

public class JBScrollPane extends JScrollPane {
}
