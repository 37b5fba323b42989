// Stand-in for the host platform's ReadAction: only the members this code base calls.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;

import org.jetbrains.annotations.NotNull;

/**
 * Runs actions directly; run wraps checked exceptions that the platform rethrows unwrapped.
 */
public class ReadAction {
  public static <E extends Throwable> void run(com.intellij.util.ThrowableRunnable<E> action) throws E {
    ApplicationManager.getApplication().runReadAction(() -> {
      try {
        action.run();
      }
      catch (Throwable e) {
        throw e instanceof RuntimeException ? (RuntimeException)e : new RuntimeException(e);
      }
    });
  }

  public static <T, E extends Throwable> T compute(@NotNull ThrowableComputable<T, E> action) throws E {
    return action.compute();
  }
}
