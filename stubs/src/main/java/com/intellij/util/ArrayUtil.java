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
}
