// Stand-in for the host platform's ToolWindow: only the members this code base calls.
package com.intellij.openapi.wm;

public class ToolWindow {
}
