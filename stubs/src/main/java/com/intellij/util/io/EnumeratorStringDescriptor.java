// Stand-in for the host platform's EnumeratorStringDescriptor: only the members this code base calls.
package com.intellij.util.io;

public class EnumeratorStringDescriptor implements KeyDescriptor<String> {
  public static final EnumeratorStringDescriptor INSTANCE = new EnumeratorStringDescriptor();

  @Override
  public void save(@org.jetbrains.annotations.NotNull java.io.DataOutput out, String value) throws java.io.IOException {
    out.writeUTF(value);
  }

  @Override
  public String read(@org.jetbrains.annotations.NotNull java.io.DataInput in) throws java.io.IOException {
    return in.readUTF();
  }
}
