// Stand-in for the host platform's ToolbarDecorator: only the members this code base calls.
package com.intellij.ui;

public class ToolbarDecorator {
}
