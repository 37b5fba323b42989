// Stand-in for the host platform's JBColor: only the members this code base calls.
package com.intellij.ui;

public class JBColor {
}
