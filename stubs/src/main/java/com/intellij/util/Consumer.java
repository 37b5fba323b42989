// Stand-in for the host platform's Consumer: only the members this code base calls.
package com.intellij.util;

public interface Consumer<T> {
  void consume(T t);
}
