// Stand-in for the JavaScript plug-in's ThrowableComputable: only the members this code base calls.
package com.intellij.openapi.util;

public interface ThrowableComputable<T, E extends Throwable> {
  T compute() throws E;
}
