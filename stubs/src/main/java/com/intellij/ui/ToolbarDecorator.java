// Stand-in for the host platform's ToolbarDecorator: only the members this code base calls.
package com.intellij.ui;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;

/**
 * Actions are ignored and the panel holds no toolbar, unlike the platform's, which adds action
 * buttons.
 */
public class ToolbarDecorator {
  private final javax.swing.JComponent myList;

  private ToolbarDecorator(javax.swing.JComponent list) {
    myList = list;
  }

  public static ToolbarDecorator createDecorator(javax.swing.JTable table) {
    return new ToolbarDecorator(table);
  }

  public ToolbarDecorator disableAddAction() {
    return this;
  }

  public ToolbarDecorator disableRemoveAction() {
    return this;
  }

  public static ToolbarDecorator createDecorator(JList<?> list) {
    return new ToolbarDecorator(list);
  }

  public ToolbarDecorator setAddAction(AnActionButtonRunnable action) {
    return this;
  }

  public ToolbarDecorator setRemoveAction(AnActionButtonRunnable action) {
    return this;
  }

  public JPanel createPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JScrollPane(myList), BorderLayout.CENTER);
    return panel;
  }
}
