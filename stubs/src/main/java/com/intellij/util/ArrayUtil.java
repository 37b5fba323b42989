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

  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  @NotNull
  public static String[] prepend(String element, @NotNull String[] array) {
    String[] result = new String[array.length + 1];
    result[0] = element;
    System.arraycopy(array, 0, result, 1, array.length);
    return result;
  }

  @NotNull
  public static <T> T[] append(@NotNull T[] array, T element) {
    T[] result = java.util.Arrays.copyOf(array, array.length + 1);
    result[array.length] = element;
    return result;
  }

  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

  public static <T> int find(@NotNull T[] src, T obj) {
    for (int i = 0; i < src.length; i++) {
      if (java.util.Objects.equals(src[i], obj)) return i;
    }
    return -1;
  }
}
