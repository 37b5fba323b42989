// Stand-in for the host platform's SmartHashSet: only the members this code base calls.
package com.intellij.util.containers;

public class SmartHashSet<T> extends java.util.HashSet<T> {
  public SmartHashSet() {
  }

  public SmartHashSet(@org.jetbrains.annotations.NotNull java.util.Collection<? extends T> elements) {
    super(elements);
  }
}
