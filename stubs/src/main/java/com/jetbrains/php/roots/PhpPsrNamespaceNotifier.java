// Stand-in for the PHP plug-in's PhpPsrNamespaceNotifier: only the members this code base calls.
package com.jetbrains.php.roots;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;

public class PhpPsrNamespaceNotifier {
  public static void showNotification(Project project, String title, String text, AnAction action) {
  }

  public static AnAction createViewAction(Project project, String text) {
    return null;
  }
}
