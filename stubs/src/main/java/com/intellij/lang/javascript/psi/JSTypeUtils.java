// Stand-in for the JavaScript plug-in's JSTypeUtils: only the members this code base calls.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Only applyCompositeMapping acts; the other methods return their input type or false.
 */
public class JSTypeUtils {
  @Nullable
  public static JSType applyCompositeMapping(@Nullable JSType type, @NotNull Function<JSType, JSType> mapping) {
    return type == null ? null : mapping.apply(type);
  }

  @Nullable
  public static JSType widenLiteralTypes(@Nullable JSType type) {
    return type;
  }

  public static boolean isNonArrayRestType(@Nullable JSType type) {
    return false;
  }

  @Nullable
  public static JSType applyGenericArguments(@Nullable JSType type, @NotNull JSTypeSubstitutor substitutor) {
    return type;
  }
}
