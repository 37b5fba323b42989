// Stand-in for the host platform's VerticalFlowLayout: only the members this code base calls.
package com.intellij.openapi.ui;

public class VerticalFlowLayout extends java.awt.FlowLayout {
}
