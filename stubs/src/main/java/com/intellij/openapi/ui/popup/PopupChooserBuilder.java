// Stand-in for the host platform's PopupChooserBuilder: only the members this code base calls.
package com.intellij.openapi.ui.popup;

import com.intellij.util.Consumer;

import javax.swing.JComponent;

public class PopupChooserBuilder<T> {
  public JComponent getChooserComponent() {
    return null;
  }

  public PopupChooserBuilder<T> setItemChosenCallback(Consumer<? super T> callback) {
    return this;
  }

  public JBPopup createPopup() {
    return new JBPopup();
  }
}
