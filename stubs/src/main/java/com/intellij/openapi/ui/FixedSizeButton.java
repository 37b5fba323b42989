// Stand-in for the host platform's FixedSizeButton: only the members this code base calls.
package com.intellij.openapi.ui;

public class FixedSizeButton extends javax.swing.JButton {
}
