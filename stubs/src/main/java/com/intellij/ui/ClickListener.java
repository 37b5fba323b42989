// Stand-in for the host platform's ClickListener: only the members this code base calls.
package com.intellij.ui;

public interface ClickListener {
}
