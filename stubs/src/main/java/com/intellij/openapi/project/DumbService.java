// Stand-in for the host platform's DumbService: only the members this code base calls.
package com.intellij.openapi.project;

import org.jetbrains.annotations.NotNull;

public class DumbService {
  public static boolean isDumb(@NotNull Project project) {
    return false;
  }
  public static DumbService getInstance(@NotNull Project project) {
    return new DumbService();
  }
  public void runReadActionInSmartMode(@NotNull Runnable runnable) {
    com.intellij.openapi.application.ApplicationManager.getApplication().runReadAction(runnable);
  }

  /** Indexing never runs in the stand-in host, so the project is always smart. */
  public void runWhenSmart(@NotNull Runnable runnable) {
    runnable.run();
  }

  public boolean isDumb() {
    return false;
  }
}
