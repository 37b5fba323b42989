// Stand-in for the host platform's PsiSearchHelper: only the members this code base calls.
package com.intellij.psi.search;

/** The host's word-index search: the stand-in indexes no text, so no file holds a word. */
public abstract class PsiSearchHelper {
  public enum SearchCostResult {
    ZERO_OCCURRENCES, FEW_OCCURRENCES, TOO_MANY_OCCURRENCES
  }

  public static PsiSearchHelper getInstance(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project) {
    return new com.intellij.psi.impl.search.PsiSearchHelperImpl(project);
  }

  public boolean processFilesWithText(@org.jetbrains.annotations.NotNull GlobalSearchScope scope, short searchContext, boolean caseSensitively,
                                      @org.jetbrains.annotations.NotNull String text,
                                      @org.jetbrains.annotations.NotNull com.intellij.util.Processor<? super com.intellij.openapi.vfs.VirtualFile> processor) {
    return true;
  }
}
