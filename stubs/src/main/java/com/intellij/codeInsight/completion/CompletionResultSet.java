// Stand-in for the host platform's CompletionResultSet: only the members this code base calls.
package com.intellij.codeInsight.completion;

public class CompletionResultSet {
  private final PrefixMatcher myPrefixMatcher;
  private final java.util.function.Consumer<? super com.intellij.codeInsight.lookup.LookupElement> myConsumer;
  private final boolean[] myStopped;

  public CompletionResultSet(PrefixMatcher prefixMatcher, java.util.function.Consumer<? super com.intellij.codeInsight.lookup.LookupElement> consumer) {
    this(prefixMatcher, consumer, new boolean[1]);
  }

  private CompletionResultSet(PrefixMatcher prefixMatcher, java.util.function.Consumer<? super com.intellij.codeInsight.lookup.LookupElement> consumer, boolean[] stopped) {
    myPrefixMatcher = prefixMatcher;
    myConsumer = consumer;
    myStopped = stopped;
  }

  /**
   * Hands the element on when the prefix matcher accepts one of its lookup strings.
   */
  public void addElement(@org.jetbrains.annotations.NotNull com.intellij.codeInsight.lookup.LookupElement element) {
    if (myPrefixMatcher.prefixMatches(element)) myConsumer.accept(element);
  }

  public void addAllElements(@org.jetbrains.annotations.NotNull Iterable<? extends com.intellij.codeInsight.lookup.LookupElement> elements) {
    for (com.intellij.codeInsight.lookup.LookupElement element : elements) addElement(element);
  }

  public PrefixMatcher getPrefixMatcher() {
    return myPrefixMatcher;
  }

  public CompletionResultSet withPrefixMatcher(@org.jetbrains.annotations.NotNull PrefixMatcher matcher) {
    return new CompletionResultSet(matcher, myConsumer, myStopped);
  }

  public CompletionResultSet withPrefixMatcher(@org.jetbrains.annotations.NotNull String prefix) {
    return withPrefixMatcher(myPrefixMatcher.cloneWithPrefix(prefix));
  }

  public void stopHere() {
    myStopped[0] = true;
  }

  public boolean isStopped() {
    return myStopped[0];
  }

  public void addLookupAdvertisement(@org.jetbrains.annotations.NotNull String text) {
  }

  public void restartCompletionOnAnyPrefixChange() {
  }
}

