// Stand-in for the host platform's PsiSearchHelper: only the members this code base calls.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/** The host's word search: with no word index, it reads the scope's files and looks for the word in each. */
public abstract class PsiSearchHelper {
  public enum SearchCostResult {
    ZERO_OCCURRENCES, FEW_OCCURRENCES, TOO_MANY_OCCURRENCES
  }

  public static PsiSearchHelper getInstance(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project) {
    return new com.intellij.psi.impl.search.PsiSearchHelperImpl(project);
  }

  /** Offers each file of the scope whose text holds the text as a word. */
  public boolean processFilesWithText(@org.jetbrains.annotations.NotNull GlobalSearchScope scope, short searchContext, boolean caseSensitively,
                                      @org.jetbrains.annotations.NotNull String text,
                                      @org.jetbrains.annotations.NotNull com.intellij.util.Processor<? super com.intellij.openapi.vfs.VirtualFile> processor) {
    Pattern word = Pattern.compile("\\b" + Pattern.quote(text) + "\\b", caseSensitively ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    for (VirtualFile file : scope.getFiles()) {
      String content;
      try {
        content = new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
      }
      catch (IOException e) {
        continue;
      }
      if (word.matcher(content).find() && !processor.process(file)) return false;
    }
    return true;
  }
}
