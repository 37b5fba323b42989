// Stand-in for the host platform's Comparing: only the members this code base calls.
package com.intellij.openapi.util;

public class Comparing {
  public static <T> boolean equal(@org.jetbrains.annotations.Nullable T a, @org.jetbrains.annotations.Nullable T b) {
    return java.util.Objects.equals(a, b);
  }
}
