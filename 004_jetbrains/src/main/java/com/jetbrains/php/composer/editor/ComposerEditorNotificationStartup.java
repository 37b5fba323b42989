package com.jetbrains.php.composer.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import org.jetbrains.annotations.NotNull;

/** Puts the Composer bar on the composer.json editors that the project opens from now on. */
public class ComposerEditorNotificationStartup implements StartupActivity {
  @Override
  public void runActivity(@NotNull Project project) {
    ComposerEditorNotificationPanel.init(project);
  }
}
