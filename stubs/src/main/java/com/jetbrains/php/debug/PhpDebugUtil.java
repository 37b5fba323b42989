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

  /** The debuggers the code names: Xdebug (its DBGp messages) and Zend Debugger, as the runtime's extensions spell them. */
  private static final java.util.List<PhpDebugExtension> EXTENSIONS =
    java.util.List.of(new PhpDebugExtension("xdebug"), new PhpDebugExtension("ZendDebugger"));

  /** The debugger with the given id; a server that names none, or one not known, uses the first, Xdebug. */
  public static PhpDebugExtension getDebugExtensionByDebuggerId(String debuggerId) {
    for (PhpDebugExtension extension : EXTENSIONS) {
      if (extension.getId().equals(debuggerId)) return extension;
    }
    return EXTENSIONS.get(0);
  }
}
