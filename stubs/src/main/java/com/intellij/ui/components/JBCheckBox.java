// Stand-in for the host platform's JBCheckBox: only the members this code base calls.
package com.intellij.ui.components;

import javax.swing.JCheckBox;

public class JBCheckBox extends JCheckBox {
}
