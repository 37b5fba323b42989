// Stand-in for the host platform's TokenSet: only the members this code base calls.
package com.intellij.psi.tree;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TokenSet {
  private final Set<IElementType> myTypes;

  private TokenSet(@NotNull Set<IElementType> types) {
    myTypes = types;
  }

  @NotNull
  public static TokenSet create(@NotNull IElementType... types) {
    return new TokenSet(new HashSet<>(Arrays.asList(types)));
  }

  @NotNull
  public static TokenSet orSet(@NotNull TokenSet... sets) {
    Set<IElementType> types = new HashSet<>();
    for (TokenSet set : sets) types.addAll(set.myTypes);
    return new TokenSet(types);
  }

  public boolean contains(@Nullable IElementType type) {
    return myTypes.contains(type);
  }
}
