// Stand-in for the host platform's CachedValue: only the members this code base calls.
package com.intellij.psi.util;

/** A value kept under a key in its holder's user data. */
public class CachedValue<T> {
  private final T myValue;

  public CachedValue(T value) {
    myValue = value;
  }

  public T getValue() {
    return myValue;
  }
}
