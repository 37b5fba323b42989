// Stand-in for the host platform's DataIndexer: only the members this code base calls.
package com.intellij.util.indexing;

@FunctionalInterface
public interface DataIndexer<Key, Value, Data> {
  @org.jetbrains.annotations.NotNull
  java.util.Map<Key, Value> map(@org.jetbrains.annotations.NotNull Data inputData);
}
