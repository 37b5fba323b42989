// Stand-in for the host platform's ProjectRootManager: only the members this code base calls.
package com.intellij.openapi.roots;

public class ProjectRootManager {
  private static final ProjectRootManager ourInstance = new ProjectRootManager();
  private final ProjectFileIndex myFileIndex = new ProjectFileIndex();

  public static ProjectRootManager getInstance(com.intellij.openapi.project.Project project) {
    return ourInstance;
  }

  public ProjectFileIndex getFileIndex() {
    return myFileIndex;
  }
}
