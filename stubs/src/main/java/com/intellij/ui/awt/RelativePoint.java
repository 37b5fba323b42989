// Stand-in for the host platform's RelativePoint: only the members this code base calls.
package com.intellij.ui.awt;

public class RelativePoint {
}
