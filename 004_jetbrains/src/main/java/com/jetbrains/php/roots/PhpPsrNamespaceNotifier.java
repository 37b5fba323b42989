package com.jetbrains.php.roots;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells the user about the project's PSR namespace roots.
 */
public final class PhpPsrNamespaceNotifier {
  private static final String GROUP_ID = "PSR Namespace Roots";

  private PhpPsrNamespaceNotifier() {
  }

  /** An information notification of the project, with the action where there is one. */
  public static void showNotification(@NotNull Project project, @NotNull String title, @NotNull String text, @Nullable AnAction action) {
    Notification notification = new Notification(GROUP_ID, title, text, NotificationType.INFORMATION);
    if (action != null) {
      notification.addAction(action);
    }
    notification.notify(project);
  }

  /** An action of that text that opens the settings page of the project's folders, where the roots are configured. */
  @NotNull
  public static AnAction createViewAction(@NotNull Project project, @NotNull String text) {
    return new AnAction(text) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        ShowSettingsUtil.getInstance().showSettingsDialog(project, "Directories");
      }
    };
  }
}
