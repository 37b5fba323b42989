// Stand-in for the host platform's VoidDataExternalizer: only the members this code base calls.
package com.intellij.util.io;

public class VoidDataExternalizer implements DataExternalizer<Void> {
  public static final VoidDataExternalizer INSTANCE = new VoidDataExternalizer();

  @Override
  public void save(@org.jetbrains.annotations.NotNull java.io.DataOutput out, Void value) {
  }

  @Override
  public Void read(@org.jetbrains.annotations.NotNull java.io.DataInput in) {
    return null;
  }
}
