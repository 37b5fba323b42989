/*
 * Runs PSR namespace root detection on the event's project and then shows one notification. The
 * returned flag picks the message text and the label of the notification's view action.
 */
package com.jetbrains.php.roots;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.util.PlatformUtils;

import org.jetbrains.annotations.NotNull;

import static com.jetbrains.php.PhpBundle.message;

public class PhpDetectPsrNamespaceRootAction extends AnAction {
  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    // Without a project in the event there is nothing to detect, so the action does nothing.
    if (project == null) {
      return;
    }

    boolean added = PhpPsrNamespaceRootDetector.detectNamespaceRoots(project);

    String notificationText = added ? message("actions.detect.namespace.roots.finished") :
                              message("actions.detect.namespace.roots.no.new.roots.detected");
    // Only outside PhpStorm is an extra sentence appended, joined by a single space.
    if (!PlatformUtils.isPhpStorm()) {
      notificationText += " " + message("actions.detect.namespace.roots.idea.view.configuration");
    }
    String title = message("actions.detect.namespace.roots.notification.title");
    // Both labels go to the same createViewAction call; only the wording differs.
    String actionTest = (added) ? message("actions.detect.namespace.roots.view.configuration") :
                        message("actions.detect.namespace.roots.manual.configuration");
    PhpPsrNamespaceNotifier.showNotification(project, title, notificationText, PhpPsrNamespaceNotifier.createViewAction(project, actionTest));
  }
}
