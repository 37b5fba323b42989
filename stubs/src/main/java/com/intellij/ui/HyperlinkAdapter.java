// Stand-in for the host platform's HyperlinkAdapter: only the members this code base calls.
package com.intellij.ui;

public class HyperlinkAdapter {
}
