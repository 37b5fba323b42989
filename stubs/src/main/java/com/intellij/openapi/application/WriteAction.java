// Stand-in for the host platform's WriteAction: only the members this code base calls.
package com.intellij.openapi.application;

import com.intellij.util.ThrowableRunnable;

import org.jetbrains.annotations.NotNull;

public class WriteAction {
  public static <E extends Throwable> void run(@NotNull ThrowableRunnable<E> action) throws E {
    action.run();
  }

  public static <T, E extends Throwable> T compute(@NotNull com.intellij.openapi.util.ThrowableComputable<T, E> action) throws E {
    return action.compute();
  }
}
