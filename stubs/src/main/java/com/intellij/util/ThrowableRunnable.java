// Stand-in for the host platform's ThrowableRunnable: only the members this code base calls.
package com.intellij.util;

public interface ThrowableRunnable<T extends Throwable> {
  void run() throws T;
}
