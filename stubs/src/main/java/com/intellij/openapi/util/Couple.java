// Stand-in for the host platform's Couple: only the members this code base calls.
package com.intellij.openapi.util;

public class Couple<T> extends Pair<T, T> {
  public Couple(T first, T second) {
    super(first, second);
  }
}
