// Stand-in for the host platform's JBScrollPane: only the members this code base calls.
package com.intellij.ui.components;

public class JBScrollPane {
}
