/*
 * Wraps another prefix matcher so that a namespace name is tested only by its short name from
 * PhpLangUtil.toShortName, while the prefix itself is taken from the delegate.
 */
package com.jetbrains.php.completion;

import com.intellij.codeInsight.completion.PrefixMatcher;
import com.jetbrains.php.lang.PhpLangUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Matches a namespace FQN by its last segment: "Mo" matches \App\Models.
 */
public class PhpNamespacePrefixMatcher extends PrefixMatcher {
  @NotNull private final PrefixMatcher myDelegate;

  public PhpNamespacePrefixMatcher(@NotNull PrefixMatcher delegate) {
    super(delegate.getPrefix());
    myDelegate = delegate;
  }

  @Override
  public boolean prefixMatches(@NotNull String name) {
    return myDelegate.prefixMatches(PhpLangUtil.toShortName(name));
  }

  @NotNull
  @Override
  public PrefixMatcher cloneWithPrefix(@NotNull String prefix) {
    // Each clone wraps the delegate's clone, so the short-name matching survives every prefix
    // change.
    return new PhpNamespacePrefixMatcher(myDelegate.cloneWithPrefix(prefix));
  }
}
