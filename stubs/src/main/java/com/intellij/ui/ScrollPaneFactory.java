// Stand-in for the host platform's ScrollPaneFactory: only the members this code base calls.
package com.intellij.ui;

public class ScrollPaneFactory {
}
