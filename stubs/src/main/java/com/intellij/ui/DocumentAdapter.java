// Stand-in for the host platform's DocumentAdapter: only the members this code base calls.
package com.intellij.ui;

public class DocumentAdapter {
}
