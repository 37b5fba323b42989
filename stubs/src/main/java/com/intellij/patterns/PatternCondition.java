// Stand-in for the host platform's PatternCondition: only the members this code base calls.
package com.intellij.patterns;

public abstract class PatternCondition<T> {
  private final String myDebugMethodName;

  public PatternCondition(String debugMethodName) {
    myDebugMethodName = debugMethodName;
  }

  public abstract boolean accepts(@org.jetbrains.annotations.NotNull T t, com.intellij.util.ProcessingContext context);

  @Override
  public String toString() {
    return myDebugMethodName;
  }
}
