// Stand-in for the host platform's StringRef: only the members this code base calls.
package com.intellij.util.io;

public class StringRef {
  private final String myString;

  private StringRef(String string) {
    myString = string;
  }

  public static StringRef fromString(String string) {
    return string == null ? null : new StringRef(string);
  }

  public String getString() {
    return myString;
  }

  @Override
  public String toString() {
    return myString;
  }
}
