// Stand-in for the host platform's StandardPatterns: only the members this code base calls.
package com.intellij.patterns;

public class StandardPatterns {
  public static StringPattern string() {
    return new StringPattern(s -> true);
  }

  @SafeVarargs
  public static <T> ElementPattern<T> or(ElementPattern<? extends T>... patterns) {
    return (o, context) -> java.util.Arrays.stream(patterns).anyMatch(p -> p.accepts(o, context));
  }

  public static <T> ElementPattern<T> not(ElementPattern<T> pattern) {
    return (o, context) -> !pattern.accepts(o, context);
  }
}
