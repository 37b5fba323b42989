// Stand-in for the host platform's ObjectUtils: only the members this code base calls.
package com.intellij.util;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ObjectUtils {
  public static <T> T notNull(T value, T defaultValue) {
    return value == null ? defaultValue : value;
  }

  /** Applies the function when the object is an instance of the class, else gives null. */
  public static <T, V> V doIfCast(Object obj, Class<T> clazz, java.util.function.Function<? super T, ? extends V> function) {
    return clazz.isInstance(obj) ? function.apply(clazz.cast(obj)) : null;
  }

  @SafeVarargs
  @Nullable
  public static <T> T coalesce(@Nullable T... values) {
    if (values == null) return null;
    for (T value : values) {
      if (value != null) return value;
    }
    return null;
  }

  @Nullable
  public static <T> T assertNotNull(@Nullable T value) {
    if (value == null) throw new AssertionError("value is null");
    return value;
  }

  public static <T> T tryCast(@Nullable Object object, @NotNull Class<T> type) {
    return type.isInstance(object) ? type.cast(object) : null;
  }

  @Nullable
  public static <T, R> R doIfNotNull(@Nullable T value, @NotNull Function<? super T, ? extends R> f) {
    return value == null ? null : f.apply(value);
  }

  @Nullable
  public static <T> T chooseNotNull(@Nullable T first, @Nullable T second) {
    return first != null ? first : second;
  }

  public static <T> void consumeIfCast(@Nullable Object obj, @NotNull Class<T> clazz, @NotNull com.intellij.util.Consumer<? super T> consumer) {
    if (clazz.isInstance(obj)) consumer.consume(clazz.cast(obj));
  }

  public static <T> T notNull(@Nullable T value) {
    return java.util.Objects.requireNonNull(value);
  }
}
