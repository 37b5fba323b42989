// Stand-in for the host platform's JBPopupFactory: only the members this code base calls.
package com.intellij.openapi.ui.popup;

import java.util.List;

public class JBPopupFactory {
  private static final JBPopupFactory INSTANCE = new JBPopupFactory();

  public static JBPopupFactory getInstance() {
    return INSTANCE;
  }

  public <T> PopupChooserBuilder<T> createPopupChooserBuilder(List<? extends T> list) {
    return new PopupChooserBuilder<>();
  }

  public ComponentPopupBuilder createComponentPopupBuilder(javax.swing.JComponent content, javax.swing.JComponent preferableFocusComponent) {
    return new ComponentPopupBuilder(content);
  }
}
