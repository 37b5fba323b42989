// Stand-in for the host platform's EmptyConsumer: only the members this code base calls.
package com.intellij.util;

public final class EmptyConsumer<T> implements Consumer<T> {
  private static final EmptyConsumer<Object> INSTANCE = new EmptyConsumer<>();

  @SuppressWarnings("unchecked")
  public static <T> Consumer<T> getInstance() {
    return (Consumer<T>)INSTANCE;
  }

  @Override
  public void consume(T t) {
  }
}
