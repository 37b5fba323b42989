/*
 * Holds the host's result set and forwards prefix matching and additions to it. getResult exposes
 * the host set itself, so items added there bypass this wrapper.
 */
package com.jetbrains.php.completion;

import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

/**
 * A result set that PHP items pass through on their way to the host's result set.
 */
public class CompletionResultSetWrapper {
  @NotNull private final CompletionResultSet myResult;

  public CompletionResultSetWrapper(@NotNull CompletionResultSet result) {
    myResult = result;
  }

  @NotNull
  public CompletionResultSet getResult() {
    return myResult;
  }

  @NotNull
  public PrefixMatcher getPrefixMatcher() {
    return myResult.getPrefixMatcher();
  }

  public void addElement(@NotNull LookupElement element) {
    myResult.addElement(element);
  }

  /**
   * Each element goes through addElement rather than a bulk host call, so an override of
   * addElement sees every item.
   */
  public void addAllElements(@NotNull Iterable<? extends LookupElement> elements) {
    for (LookupElement element : elements) {
      addElement(element);
    }
  }
}
