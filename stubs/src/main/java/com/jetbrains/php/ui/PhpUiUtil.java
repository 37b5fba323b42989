// Stand-in for the PHP plug-in's PhpUiUtil: only the members this code base calls.
package com.jetbrains.php.ui;

public class PhpUiUtil {
  public static void show(com.intellij.openapi.ui.DialogWrapper dialog) {
    dialog.show();
  }
}
