// Stand-in for the host platform's BooleanDataDescriptor: only the members this code base calls.
package com.intellij.util.io;

public class BooleanDataDescriptor implements KeyDescriptor<Boolean> {
  public static final BooleanDataDescriptor INSTANCE = new BooleanDataDescriptor();

  @Override
  public void save(@org.jetbrains.annotations.NotNull java.io.DataOutput out, Boolean value) throws java.io.IOException {
    out.writeBoolean(value);
  }

  @Override
  public Boolean read(@org.jetbrains.annotations.NotNull java.io.DataInput in) throws java.io.IOException {
    return in.readBoolean();
  }
}
