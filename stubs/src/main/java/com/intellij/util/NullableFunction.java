// Stand-in for the host platform's NullableFunction: only the members this code base calls.
package com.intellij.util;

public interface NullableFunction<Param, Result> {
  @org.jetbrains.annotations.Nullable
  Result fun(Param param);
}
