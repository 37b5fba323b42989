// Stand-in for the host platform's NotNullLazyValue: only the members this code base calls.
package com.intellij.openapi.util;

/** A value computed on first use and kept. */
public abstract class NotNullLazyValue<T> {
  private T myValue;

  @org.jetbrains.annotations.NotNull
  protected abstract T compute();

  @org.jetbrains.annotations.NotNull
  public T getValue() {
    T value = myValue;
    if (value == null) {
      value = compute();
      myValue = value;
    }
    return value;
  }
}
