// Stand-in for the host platform's ActionUtil: only the members this code base calls.
package com.intellij.openapi.actionSystem.ex;

public class ActionUtil {
  public static void clearActions(javax.swing.JComponent component) {
  }
}
