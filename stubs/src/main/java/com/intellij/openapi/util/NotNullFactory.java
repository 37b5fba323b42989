// Stand-in for the host platform's NotNullFactory: only the members this code base calls.
package com.intellij.openapi.util;

public interface NotNullFactory<T> {
  @org.jetbrains.annotations.NotNull
  T create();
}
