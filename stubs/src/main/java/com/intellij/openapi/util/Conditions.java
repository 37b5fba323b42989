// Stand-in for the host platform's Conditions: only the members this code base calls.
package com.intellij.openapi.util;

public class Conditions {
  public static <T> Condition<T> not(Condition<? super T> condition) {
    return t -> !condition.value(t);
  }
}
