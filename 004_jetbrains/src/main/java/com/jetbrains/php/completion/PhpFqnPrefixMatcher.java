package com.jetbrains.php.completion;

import com.intellij.codeInsight.completion.PrefixMatcher;
import com.jetbrains.php.lang.PhpLangUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Matches a class FQN by its short name, or, when the typed prefix holds a namespace separator,
 * by the qualified name: "Us" and "App\Us" both match \App\User.
 */
public class PhpFqnPrefixMatcher extends PrefixMatcher {
  @NotNull private final PrefixMatcher myDelegate;

  public PhpFqnPrefixMatcher(@NotNull PrefixMatcher delegate) {
    super(delegate.getPrefix());
    myDelegate = delegate;
  }

  @Override
  public boolean prefixMatches(@NotNull String name) {
    if (myPrefix.indexOf('\\') >= 0) {
      String prefix = myPrefix.startsWith("\\") ? myPrefix.substring(1) : myPrefix;
      String qualified = name.startsWith("\\") ? name.substring(1) : name;
      return myDelegate.cloneWithPrefix(prefix).prefixMatches(qualified);
    }
    return myDelegate.prefixMatches(PhpLangUtil.toShortName(name));
  }

  @NotNull
  @Override
  public PrefixMatcher cloneWithPrefix(@NotNull String prefix) {
    return new PhpFqnPrefixMatcher(myDelegate.cloneWithPrefix(prefix));
  }
}
