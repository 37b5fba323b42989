// Stand-in for the host platform's CompletionUtil: only the members this code base calls.
package com.intellij.codeInsight.completion;

public class CompletionUtil {
  /**
   * The names the matcher accepts, sorted.
   */
  public static java.util.List<String> sortMatching(@org.jetbrains.annotations.NotNull PrefixMatcher matcher,
                                                  @org.jetbrains.annotations.NotNull java.util.Collection<String> names) {
    return names.stream().filter(matcher::prefixMatches).sorted().collect(java.util.stream.Collectors.toList());
  }

  public static <T extends com.intellij.psi.PsiElement> T getOriginalOrSelf(@org.jetbrains.annotations.NotNull T element) {
    return element;
  }
}

