// Stand-in for the host platform's CompletionResultSet: only the members this code base calls.
package com.intellij.codeInsight.completion;

/** Keeps the elements whose lookup strings its prefix matcher accepts; sets made from it share them. */
public class CompletionResultSet {
  private final PrefixMatcher myPrefixMatcher;
  private final java.util.List<com.intellij.codeInsight.lookup.LookupElement> myElements;
  private final boolean[] myStopped;

  public CompletionResultSet(PrefixMatcher prefixMatcher) {
    this(prefixMatcher, new java.util.ArrayList<>(), new boolean[1]);
  }

  private CompletionResultSet(PrefixMatcher prefixMatcher, java.util.List<com.intellij.codeInsight.lookup.LookupElement> elements, boolean[] stopped) {
    myPrefixMatcher = prefixMatcher;
    myElements = elements;
    myStopped = stopped;
  }

  public void addElement(@org.jetbrains.annotations.NotNull com.intellij.codeInsight.lookup.LookupElement element) {
    if (element.getAllLookupStrings().stream().anyMatch(myPrefixMatcher::prefixMatches)) {
      myElements.add(element);
    }
  }

  public void addAllElements(@org.jetbrains.annotations.NotNull Iterable<? extends com.intellij.codeInsight.lookup.LookupElement> elements) {
    elements.forEach(this::addElement);
  }

  public java.util.List<com.intellij.codeInsight.lookup.LookupElement> getElements() {
    return myElements;
  }

  public PrefixMatcher getPrefixMatcher() {
    return myPrefixMatcher;
  }

  public CompletionResultSet withPrefixMatcher(@org.jetbrains.annotations.NotNull String prefix) {
    return new CompletionResultSet(myPrefixMatcher.cloneWithPrefix(prefix), myElements, myStopped);
  }

  /** Providers after this one add nothing. */
  public void stopHere() {
    myStopped[0] = true;
  }

  public boolean isStopped() {
    return myStopped[0];
  }

  /**
   * Empty, so the text is dropped, while the platform shows it at the bottom of the lookup.
   */
  public void addLookupAdvertisement(@org.jetbrains.annotations.NotNull String text) {
  }

  /**
   * Empty, so typing never restarts completion, unlike the platform, which restarts it whenever
   * the prefix changes.
   */
  public void restartCompletionOnAnyPrefixChange() {
  }
}
