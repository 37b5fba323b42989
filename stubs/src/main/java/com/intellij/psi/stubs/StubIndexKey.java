// Stand-in for the host platform's StubIndexKey: only the members this code base calls.
package com.intellij.psi.stubs;

import org.jetbrains.annotations.NotNull;

public class StubIndexKey<K, Psi> {
  private StubIndexKey(@NotNull String name) {
  }

  @NotNull
  public static <K, Psi> StubIndexKey<K, Psi> createIndexKey(@NotNull String name) {
    return new StubIndexKey<>(name);
  }
}
