// Stand-in for the host platform's DataExternalizer: only the members this code base calls.
package com.intellij.util.io;

public interface DataExternalizer<T> {
  void save(@org.jetbrains.annotations.NotNull java.io.DataOutput out, T value) throws java.io.IOException;

  T read(@org.jetbrains.annotations.NotNull java.io.DataInput in) throws java.io.IOException;
}
