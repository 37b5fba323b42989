// Stand-in for the host platform's UserDataHolder: only the members this code base calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UserDataHolder {
  /** Plain by default: nothing is kept. */
  @Nullable
  default <T> T getUserData(@NotNull Key<T> key) {
    return null;
  }

  default <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
  }
}
