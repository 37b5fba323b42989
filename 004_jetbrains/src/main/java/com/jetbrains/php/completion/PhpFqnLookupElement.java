package com.jetbrains.php.completion;

import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A class that also matches by its qualified name, e.g. "App\Us" finds \App\User.
 */
public class PhpFqnLookupElement extends PhpLookupElement {
  public PhpFqnLookupElement(@NotNull PhpClass phpClass) {
    super(phpClass);
  }

  @Override
  public Set<String> getAllLookupStrings() {
    Set<String> strings = new LinkedHashSet<>();
    strings.add(getLookupString());
    if (myFQN != null) strings.add(PhpLangUtil.toPresentableFQN(myFQN));
    return strings;
  }
}
