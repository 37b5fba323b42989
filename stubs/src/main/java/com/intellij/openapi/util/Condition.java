// Stand-in for the host platform's Condition: only the members this code base calls.
package com.intellij.openapi.util;

public interface Condition<T> {
  boolean value(T t);
}
