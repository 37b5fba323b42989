// Stand-in for the host platform's JBRadioButton: only the members this code base calls.
package com.intellij.ui.components;

public class JBRadioButton extends javax.swing.JRadioButton {
}
