// Stand-in for the host platform's ID: only the members this code base calls.
package com.intellij.util.indexing;

public class ID<K, V> {
  private final String myName;

  private ID(String name) {
    myName = name;
  }

  public static <K, V> ID<K, V> create(@org.jetbrains.annotations.NotNull String name) {
    return new ID<>(name);
  }

  public String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return myName;
  }
}
