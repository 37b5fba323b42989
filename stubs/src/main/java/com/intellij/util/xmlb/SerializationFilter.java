// Stand-in for the host platform's SerializationFilter: only the members this code base calls.
package com.intellij.util.xmlb;

public interface SerializationFilter {
  /** Whether the bean's field is written. */
  boolean accepts(@org.jetbrains.annotations.NotNull java.lang.reflect.Field field, @org.jetbrains.annotations.NotNull Object bean);

  /** Whether the bean's property, read by the getter, is written. */
  default boolean accepts(@org.jetbrains.annotations.NotNull java.lang.reflect.Method getter, @org.jetbrains.annotations.NotNull Object bean) {
    return true;
  }
}
