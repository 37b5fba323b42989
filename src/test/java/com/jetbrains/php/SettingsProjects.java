package com.jetbrains.php;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Projects opened on a new folder whose .idea/ holds a settings file written by hand. */
public final class SettingsProjects {
  private SettingsProjects() {
  }

  public static Project open(String settingsFile, String components) throws IOException {
    Path base = Files.createTempDirectory("project");
    Files.createDirectory(base.resolve(".idea"));
    Files.writeString(base.resolve(".idea").resolve(settingsFile), "<project version=\"4\">" + components + "</project>");
    return ProjectManager.getInstance().loadAndOpenProject(base.toString());
  }
}
