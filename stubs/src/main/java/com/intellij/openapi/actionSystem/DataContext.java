// Stand-in for the host platform's DataContext: only the members this code base calls.
package com.intellij.openapi.actionSystem;

public interface DataContext {
  Object getData(@org.jetbrains.annotations.NotNull String dataId);

  default <T> T getData(@org.jetbrains.annotations.NotNull DataKey<T> key) {
    return key.getData(this);
  }
}
