// Stand-in for the host platform's StringRef: only the members this code base calls.
package com.intellij.util.io;

/** Nothing in this code base makes one, so there is no string to give. */
public class StringRef {
  public String getString() {
    return null;
  }
}
