// Stand-in for the host platform's ArrayUtil: only the members this code base calls.
package com.intellij.util;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ArrayUtil {
  @SafeVarargs
  public static <T> boolean contains(@Nullable T o, @NotNull T... objects) {
    for (T object : objects) {
      if (Objects.equals(o, object)) return true;
    }
    return false;
  }
  @NotNull
  public static String[] toStringArray(@NotNull java.util.Collection<String> collection) {
    return collection.toArray(new String[0]);
  }
  @Nullable
  public static <T> T getFirstElement(@Nullable T[] array) {
    return array == null || array.length == 0 ? null : array[0];
  }
}
