// Stand-in for the host platform's JBPopupListener: only the members this code base calls.
package com.intellij.openapi.ui.popup;

public interface JBPopupListener {
  default void onClosed(LightweightWindowEvent event) {
  }
}
