// Stand-in for the host platform's ProgressManager: only the members this code base calls.
package com.intellij.openapi.progress;

public class ProgressManager {
  public static void checkCanceled() throws ProcessCanceledException {
  }

  private static final ProgressManager ourInstance = new ProgressManager();

  public static ProgressManager getInstance() {
    return ourInstance;
  }

  /** The stand-in host runs no background tasks. */
  public void run(Task task) {
  }

  /** Runs the process at once, with no progress shown; true as it is never cancelled. */
  public boolean runProcessWithProgressSynchronously(Runnable process, String title, boolean canBeCanceled,
                                                     com.intellij.openapi.project.Project project) {
    process.run();
    return true;
  }
}
