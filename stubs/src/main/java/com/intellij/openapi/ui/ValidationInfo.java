// Stand-in for the host platform's ValidationInfo: only the members this code base calls.
package com.intellij.openapi.ui;

public class ValidationInfo {
  public final String message;
  public final javax.swing.JComponent component;

  public ValidationInfo(String message) {
    this(message, null);
  }

  public ValidationInfo(String message, javax.swing.JComponent component) {
    this.message = message;
    this.component = component;
  }
}
