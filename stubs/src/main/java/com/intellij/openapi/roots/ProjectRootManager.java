// Stand-in for the host platform's ProjectRootManager: only the members this code base calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.WeakHashMap;

public class ProjectRootManager {
  private static final Map<Project, ProjectRootManager> ourInstances = new WeakHashMap<>();
  private final ProjectFileIndex myFileIndex;

  private ProjectRootManager(Project project) {
    myFileIndex = new ProjectFileIndex(project);
  }

  /**
   * One per project in a weak map, not a project service.
   */
  public static ProjectRootManager getInstance(com.intellij.openapi.project.Project project) {
    synchronized (ourInstances) {
      return ourInstances.computeIfAbsent(project, ProjectRootManager::new);
    }
  }

  public ProjectFileIndex getFileIndex() {
    return myFileIndex;
  }
}
