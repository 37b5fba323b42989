// Stand-in for the host platform's ImportOptimizer: only the members this code base calls.
package com.intellij.lang;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface ImportOptimizer {
  boolean supports(PsiFile file);

  @NotNull
  Runnable processFile(PsiFile file);

  interface CollectingInfoRunnable extends Runnable {
    String getUserNotificationInfo();
  }
}
