// Stand-in for the host platform's ProjectUtil: only the members this code base calls.
package com.intellij.openapi.project;

public class ProjectUtil {
  /** The project of the component's window: the stand-in host's one project. */
  public static Project guessCurrentProject(@org.jetbrains.annotations.Nullable java.awt.Component component) {
    return ProjectManager.getInstance().getDefaultProject();
  }
}
