// Stand-in for the host platform's JBList: only the members this code base calls.
package com.intellij.ui.components;

public class JBList<T> {
}
