// Stand-in for the host platform's CamelHumpMatcher: only the members this code base calls.
package com.intellij.codeInsight.completion.impl;

public class CamelHumpMatcher extends com.intellij.codeInsight.completion.PrefixMatcher {
  private final boolean myCaseSensitive;

  public CamelHumpMatcher(@org.jetbrains.annotations.NotNull String prefix) {
    this(prefix, false);
  }

  public CamelHumpMatcher(@org.jetbrains.annotations.NotNull String prefix, boolean caseSensitive) {
    super(prefix);
    myCaseSensitive = caseSensitive;
  }

  /**
   * Plain prefix match, or each prefix character found in order at word starts ("gCN" matches
   * "getClassName").
   */
  @Override
  public boolean prefixMatches(@org.jetbrains.annotations.NotNull String name) {
    if (myCaseSensitive ? name.startsWith(myPrefix) : name.regionMatches(true, 0, myPrefix, 0, myPrefix.length())) return true;
    int j = 0;
    for (int i = 0; i < name.length() && j < myPrefix.length(); i++) {
      char c = name.charAt(i);
      boolean wordStart = i == 0 || Character.isUpperCase(c) || !Character.isLetterOrDigit(name.charAt(i - 1));
      char p = myPrefix.charAt(j);
      if (wordStart && (myCaseSensitive ? c == p : Character.toLowerCase(c) == Character.toLowerCase(p))) j++;
      else if (j == 0) return false;
    }
    return j == myPrefix.length() && !myPrefix.isEmpty();
  }

  @Override
  public com.intellij.codeInsight.completion.PrefixMatcher cloneWithPrefix(@org.jetbrains.annotations.NotNull String prefix) {
    return new CamelHumpMatcher(prefix, myCaseSensitive);
  }
}

