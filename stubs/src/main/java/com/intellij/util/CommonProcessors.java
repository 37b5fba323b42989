// Stand-in for the host platform's CommonProcessors: only the members this code base calls.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public class CommonProcessors {
  /** A processor that hands every element to the consumer and never stops. */
  @NotNull
  public static <T> Processor<T> processAll(@NotNull Consumer<? super T> consumer) {
    return t -> {
      consumer.consume(t);
      return true;
    };
  }
}
