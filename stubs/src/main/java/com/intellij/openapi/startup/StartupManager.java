// Stand-in for the host platform's StartupManager: only the members this code base calls.
package com.intellij.openapi.startup;

public class StartupManager {
  private static final StartupManager ourInstance = new StartupManager();

  public static StartupManager getInstance(com.intellij.openapi.project.Project project) {
    return ourInstance;
  }

  /** The stand-in host never finishes opening a project, so the activity doesn't run. */
  public void runWhenProjectIsInitialized(Runnable runnable) {
  }
}
