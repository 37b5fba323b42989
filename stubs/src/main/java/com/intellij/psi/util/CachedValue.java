// Stand-in for the host platform's CachedValue: only the members this code base calls.
package com.intellij.psi.util;

/** A value kept under a key in its holder's user data, with the text of the holder's file it was computed for. */
public class CachedValue<T> {
  private final T myValue;
  private final String myFileText;

  public CachedValue(T value, String fileText) {
    myValue = value;
    myFileText = fileText;
  }

  public T getValue() {
    return myValue;
  }

  String getFileText() {
    return myFileText;
  }
}
