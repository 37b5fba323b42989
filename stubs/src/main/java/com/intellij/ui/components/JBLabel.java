// Stand-in for the host platform's JBLabel: only the members this code base calls.
package com.intellij.ui.components;

public class JBLabel {
}
