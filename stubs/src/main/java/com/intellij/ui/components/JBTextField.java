// Stand-in for the host platform's JBTextField: only the members this code base calls.
package com.intellij.ui.components;

public class JBTextField extends javax.swing.JTextField {
}
