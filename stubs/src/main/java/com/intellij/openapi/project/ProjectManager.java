// Stand-in for the host platform's ProjectManager: one default project and the projects the start opens.
package com.intellij.openapi.project;

import com.intellij.openapi.project.impl.ProjectImpl;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ProjectManager {
  private static final ProjectManager ourInstance = new ProjectManager();
  private final Project myDefaultProject = new ProjectImpl("Default", null, true);
  private final List<Project> myOpenProjects = new ArrayList<>();

  @NotNull
  public static ProjectManager getInstance() {
    return ourInstance;
  }

  @NotNull
  public Project getDefaultProject() {
    return myDefaultProject;
  }

  @NotNull
  public Project[] getOpenProjects() {
    return myOpenProjects.toArray(new Project[0]);
  }

  /** Opens a project rooted at a directory (the start's part of the host). */
  @NotNull
  public Project loadAndOpenProject(@NotNull String basePath) {
    Project project = new ProjectImpl(new java.io.File(basePath).getName(), basePath, false);
    myOpenProjects.add(project);
    return project;
  }

  /** Project open and close events. */
  public static final com.intellij.util.messages.Topic<ProjectManagerListener> TOPIC =
    new com.intellij.util.messages.Topic<>("Project open and close events", ProjectManagerListener.class);
}
