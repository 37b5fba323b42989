// Stand-in for the host platform's PrefixMatcher: only the members this code base calls.
package com.intellij.codeInsight.completion;

public abstract class PrefixMatcher {
  protected final String myPrefix;

  protected PrefixMatcher(String prefix) {
    myPrefix = prefix;
  }

  public String getPrefix() {
    return myPrefix;
  }

  public abstract boolean prefixMatches(@org.jetbrains.annotations.NotNull String name);

  @org.jetbrains.annotations.NotNull
  public abstract PrefixMatcher cloneWithPrefix(@org.jetbrains.annotations.NotNull String prefix);
}

