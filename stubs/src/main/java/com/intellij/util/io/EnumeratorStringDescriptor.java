// Stand-in for the host platform's EnumeratorStringDescriptor: only the members this code base calls.
package com.intellij.util.io;

public class EnumeratorStringDescriptor implements KeyDescriptor<String> {
  public static final EnumeratorStringDescriptor INSTANCE = new EnumeratorStringDescriptor();

  @Override
  public int getHashCode(String value) {
    return value.hashCode();
  }

  @Override
  public boolean isEqual(String val1, String val2) {
    return val1.equals(val2);
  }

  @Override
  public void save(@org.jetbrains.annotations.NotNull java.io.DataOutput out, String value) throws java.io.IOException {
    out.writeUTF(value);
  }

  @Override
  public String read(@org.jetbrains.annotations.NotNull java.io.DataInput in) throws java.io.IOException {
    return in.readUTF();
  }
}
