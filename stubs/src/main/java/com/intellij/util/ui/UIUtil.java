// Stand-in for the host platform's UIUtil: only the members this code base calls.
package com.intellij.util.ui;

public class UIUtil {
}
