// Stand-in for the host platform's Function: only the members this code base calls.
package com.intellij.util;

public interface Function<T1, T2> {
  T2 fun(T1 t);
}
