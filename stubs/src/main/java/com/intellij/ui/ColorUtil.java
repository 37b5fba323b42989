// Stand-in for the host platform's ColorUtil: only the members this code base calls.
package com.intellij.ui;

public class ColorUtil {
}
