// Stand-in for the PHP plug-in's PhpDebugUtil: only the members this code base calls.
package com.jetbrains.php.debug;

public class PhpDebugUtil {

  /** The state of the debug session suspended in the project; the stand-in runs no debugger. */
  public static com.jetbrains.php.debug.common.PhpDebugRuntimeEnvironment getCurrentRuntimeEnvironment(com.intellij.openapi.project.Project project) {
    return null;
  }

  public static final com.intellij.notification.NotificationGroup NOTIFICATION_GROUP = new com.intellij.notification.NotificationGroup();

  public static String getDebugOutputEncoding(com.intellij.openapi.project.Project project) {
    return "UTF-8";
  }

  public static void showWarningNotification(com.intellij.openapi.project.Project project, String title, String message) {
  }

  public static void addExternalStdoutTab(com.intellij.execution.ui.RunContentDescriptor descriptor, com.intellij.execution.ui.ConsoleView console) {
  }

  /** The debugger extension with the given id; the stand-in knows none. */
  public static PhpDebugExtension getDebugExtensionByDebuggerId(String debuggerId) {
    return null;
  }
}
