// Stand-in for the host platform's ArrayUtilRt: only the members this code base calls.
package com.intellij.util;

public class ArrayUtilRt {
  @org.jetbrains.annotations.NotNull
  public static String[] toStringArray(@org.jetbrains.annotations.Nullable java.util.Collection<String> collection) {
    return collection == null ? new String[0] : collection.toArray(new String[0]);
  }
}
