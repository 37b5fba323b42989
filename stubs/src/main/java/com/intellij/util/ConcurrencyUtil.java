// Stand-in for the host platform's ConcurrencyUtil: only the members this code base calls.
package com.intellij.util;

public class ConcurrencyUtil {
  /** Makes daemon threads named after the pool, so a pool left running doesn't keep the program alive. */
  @org.jetbrains.annotations.NotNull
  public static java.util.concurrent.ThreadFactory newNamedThreadFactory(@org.jetbrains.annotations.NotNull String name) {
    return runnable -> {
      Thread thread = new Thread(runnable, name);
      thread.setDaemon(true);
      return thread;
    };
  }
}
