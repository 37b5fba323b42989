// Stand-in for the host platform's Task: only the members this code base calls.
package com.intellij.openapi.progress;

public abstract class Task {
  public abstract void run(ProgressIndicator indicator);

  public abstract static class Backgroundable extends Task {
    protected Backgroundable(com.intellij.openapi.project.Project project, String title) {
    }
  }
}
