// Stand-in for the host platform's PopupChooserBuilder: only the members this code base calls.
package com.intellij.openapi.ui.popup;

import com.intellij.util.Consumer;

import javax.swing.JComponent;

public class PopupChooserBuilder<T> {
  /**
   * Null here, unlike the platform, which returns the chooser's list.
   */
  public JComponent getChooserComponent() {
    return null;
  }

  public PopupChooserBuilder<T> setItemChosenCallback(Consumer<? super T> callback) {
    return this;
  }

  /**
   * Empty popup: the setters ignore their arguments.
   */
  public JBPopup createPopup() {
    return new JBPopup();
  }

  public PopupChooserBuilder<T> setTitle(String title) {
    return this;
  }

  public PopupChooserBuilder<T> setMovable(boolean movable) {
    return this;
  }

  public PopupChooserBuilder<T> setResizable(boolean resizable) {
    return this;
  }

  public PopupChooserBuilder<T> setRequestFocus(boolean requestFocus) {
    return this;
  }

  public PopupChooserBuilder<T> setItemSelectedCallback(Consumer<? super T> callback) {
    return this;
  }

  public PopupChooserBuilder<T> addListener(JBPopupListener listener) {
    return this;
  }

  public PopupChooserBuilder<T> setSelectionMode(int selectionMode) {
    return this;
  }
}
