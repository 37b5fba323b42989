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
  public static class CollectProcessor<T> implements Processor<T> {
    private final java.util.Collection<T> myCollection;

    public CollectProcessor() {
      this(new java.util.ArrayList<>());
    }

    public CollectProcessor(@NotNull java.util.Collection<T> collection) {
      myCollection = collection;
    }

    @Override
    public boolean process(T t) {
      if (accept(t)) myCollection.add(t);
      return true;
    }

    protected boolean accept(T t) {
      return true;
    }

    @NotNull
    public java.util.Collection<T> getResults() {
      return myCollection;
    }
  }
}
