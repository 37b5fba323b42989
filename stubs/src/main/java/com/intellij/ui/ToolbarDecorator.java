// Stand-in for the host platform's ToolbarDecorator: only the members this code base calls.
package com.intellij.ui;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;

public class ToolbarDecorator {
  private final JList<?> myList;

  private ToolbarDecorator(JList<?> list) {
    myList = list;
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
