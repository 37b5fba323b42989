// Stand-in for the JavaScript plug-in's JSTypeSubstitutor: only the members this code base calls.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSTypeSubstitutor {
  public static final JSTypeSubstitutor EMPTY = new JSTypeSubstitutor();

  /** No generic type is ever bound in this stand-in. */
  @Nullable
  public JSType get(JSTypeGenericId id) {
    return null;
  }

  public static class JSTypeGenericId {
  }

  public static class StringTypeSubstitutor extends JSTypeSubstitutor {
    public StringTypeSubstitutor(@NotNull JSTypeSubstitutor substitutor) {
    }
  }
}
