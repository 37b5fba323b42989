// Stand-in for the PHP plug-in's PhpUiUtil: only the members this code base calls.
package com.jetbrains.php.ui;

public class PhpUiUtil {
  /** Opens a settings page: no dialog is shown in this stand-in. */
  public static boolean editConfigurable(com.intellij.openapi.project.Project project, com.intellij.openapi.options.Configurable configurable) {
    return false;
  }

  public static void showBalloon(String message, com.intellij.openapi.ui.MessageType type, javax.swing.JComponent component) {
  }

  public static void show(com.intellij.openapi.ui.DialogWrapper dialog) {
    dialog.show();
  }
}
