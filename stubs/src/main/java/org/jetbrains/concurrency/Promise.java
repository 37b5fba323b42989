// Stand-in for the host platform's Promise: only the members this code base calls.
package org.jetbrains.concurrency;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public interface Promise<T> {
  @NotNull
  Promise<T> onSuccess(@NotNull Consumer<? super T> handler);

  /** A promise already kept with the value: handlers run at once. */
  @NotNull
  static <T> Promise<T> resolved(T value) {
    return new Promise<T>() {
      @NotNull
      @Override
      public Promise<T> onSuccess(@NotNull Consumer<? super T> handler) {
        handler.accept(value);
        return this;
      }
    };
  }
}
