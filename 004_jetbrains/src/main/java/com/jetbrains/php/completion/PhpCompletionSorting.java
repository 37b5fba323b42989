package com.jetbrains.php.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/**
 * Ordering of PHP items. The ordering itself is the host's lookup machinery; here the result sets
 * are handed on.
 */
public class PhpCompletionSorting {
  private PhpCompletionSorting() {
  }

  @NotNull
  public static CompletionResultSet addPhpSorting(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    return result;
  }

  @NotNull
  public static CompletionResultSetWrapper wrapResult(@NotNull CompletionParameters parameters,
                                                      @NotNull ProcessingContext context,
                                                      @NotNull CompletionResultSet result) {
    return new CompletionResultSetWrapper(result);
  }
}
