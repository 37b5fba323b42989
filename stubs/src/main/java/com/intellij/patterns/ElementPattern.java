// Stand-in for the host platform's ElementPattern: only the members this code base calls.
package com.intellij.patterns;

public interface ElementPattern<T> {
  boolean accepts(@org.jetbrains.annotations.Nullable Object o, com.intellij.util.ProcessingContext context);

  default boolean accepts(@org.jetbrains.annotations.Nullable Object o) {
    return accepts(o, new com.intellij.util.ProcessingContext());
  }
}
