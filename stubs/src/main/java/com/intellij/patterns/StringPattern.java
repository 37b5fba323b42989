// Stand-in for the host platform's StringPattern: only the members this code base calls.
package com.intellij.patterns;

import java.util.function.Predicate;

public class StringPattern implements ElementPattern<String> {
  private final Predicate<String> myCondition;

  StringPattern(Predicate<String> condition) {
    myCondition = condition;
  }

  public StringPattern oneOf(String... values) {
    return new StringPattern(s -> myCondition.test(s) && java.util.Arrays.asList(values).contains(s));
  }

  @Override
  public boolean accepts(Object o, com.intellij.util.ProcessingContext context) {
    return o instanceof String && myCondition.test((String)o);
  }
}
