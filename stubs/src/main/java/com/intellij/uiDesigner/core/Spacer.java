// Stand-in for the host platform's Spacer: only the members this code base calls.
package com.intellij.uiDesigner.core;

import javax.swing.JComponent;

public class Spacer extends JComponent {
}
