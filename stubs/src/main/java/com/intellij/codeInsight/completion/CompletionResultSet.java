// Stand-in for the host platform's CompletionResultSet: only the members this code base calls.
package com.intellij.codeInsight.completion;

public class CompletionResultSet {
  private final PrefixMatcher myPrefixMatcher;

  protected CompletionResultSet(PrefixMatcher prefixMatcher) {
    myPrefixMatcher = prefixMatcher;
  }

  public void addElement(@org.jetbrains.annotations.NotNull com.intellij.codeInsight.lookup.LookupElement element) {
  }

  public void addAllElements(@org.jetbrains.annotations.NotNull Iterable<? extends com.intellij.codeInsight.lookup.LookupElement> elements) {
  }

  public PrefixMatcher getPrefixMatcher() {
    return myPrefixMatcher;
  }

  public CompletionResultSet withPrefixMatcher(@org.jetbrains.annotations.NotNull String prefix) {
    return new CompletionResultSet(myPrefixMatcher.cloneWithPrefix(prefix));
  }

  public void stopHere() {
  }

  public void addLookupAdvertisement(@org.jetbrains.annotations.NotNull String text) {
  }

  public void restartCompletionOnAnyPrefixChange() {
  }
}
