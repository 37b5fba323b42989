// Stand-in for the host platform's ProjectRootManagerEx: only the members this code base calls.
package com.intellij.openapi.roots.ex;

public class ProjectRootManagerEx {
  private static final ProjectRootManagerEx ourInstance = new ProjectRootManagerEx();

  public static ProjectRootManagerEx getInstanceEx(com.intellij.openapi.project.Project project) {
    return ourInstance;
  }

  /** Runs the change; the stand-in host has no roots listeners to tell. */
  public void makeRootsChange(Runnable runnable, boolean fileTypes, boolean fireEvents) {
    runnable.run();
  }
}
