// Stand-in for the host platform's HighlightingLevelManager: only the members this code base calls.
package com.intellij.codeInsight.daemon.impl.analysis;

public class HighlightingLevelManager {
  public static HighlightingLevelManager getInstance(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project) {
    return new HighlightingLevelManager();
  }

  /** Every file is inspected at the default highlighting level. */
  public boolean shouldInspect(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement psiRoot) {
    return true;
  }
}
