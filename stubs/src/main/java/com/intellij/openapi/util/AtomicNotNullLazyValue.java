// Stand-in for the host platform's AtomicNotNullLazyValue: only the members this code base calls.
package com.intellij.openapi.util;

/** A value computed once on first use, also when several threads ask at once. */
public abstract class AtomicNotNullLazyValue<T> extends NotNullLazyValue<T> {
  @org.jetbrains.annotations.NotNull
  @Override
  public synchronized T getValue() {
    return super.getValue();
  }
}
