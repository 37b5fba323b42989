// Stand-in for the host platform's ArrayFactory: only the members this code base calls.
package com.intellij.util;

@FunctionalInterface
public interface ArrayFactory<T> {
  T[] create(int count);
}
