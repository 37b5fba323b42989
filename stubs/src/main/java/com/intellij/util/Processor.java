// Stand-in for the host platform's Processor: only the members this code base calls.
package com.intellij.util;

public interface Processor<T> {
  boolean process(T t);
}
