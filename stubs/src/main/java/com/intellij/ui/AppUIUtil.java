// Stand-in for the host platform's AppUIUtil: only the members this code base calls.
package com.intellij.ui;

public class AppUIUtil {
  public static void invokeOnEdt(Runnable runnable) {
    javax.swing.SwingUtilities.invokeLater(runnable);
  }
}
