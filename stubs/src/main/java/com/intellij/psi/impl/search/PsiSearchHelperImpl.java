// Stand-in for the host platform's PsiSearchHelperImpl: only the members this code base calls.
package com.intellij.psi.impl.search;

/**
 * Answers that a name has no occurrences without searching any file, unlike the platform.
 */
public class PsiSearchHelperImpl extends com.intellij.psi.search.PsiSearchHelper {
  public PsiSearchHelperImpl(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project) {
  }

  @org.jetbrains.annotations.NotNull
  public SearchCostResult isCheapEnoughToSearch(@org.jetbrains.annotations.NotNull String name,
                                                @org.jetbrains.annotations.NotNull com.intellij.psi.search.GlobalSearchScope scope,
                                                @org.jetbrains.annotations.Nullable com.intellij.psi.PsiFile fileToIgnoreOccurrencesIn,
                                                @org.jetbrains.annotations.Nullable com.intellij.openapi.progress.ProgressIndicator progress) {
    return SearchCostResult.ZERO_OCCURRENCES;
  }
}
