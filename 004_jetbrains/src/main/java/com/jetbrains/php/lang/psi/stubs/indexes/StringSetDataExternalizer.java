/*
 * Serializes a set of strings as an int count followed by each string in the enumerator string
 * format. Reading follows the same order.
 */
package com.jetbrains.php.lang.psi.stubs.indexes;

import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;

import gnu.trove.THashSet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class StringSetDataExternalizer implements DataExternalizer<Set<String>> {

  public static final StringSetDataExternalizer INSTANCE = new StringSetDataExternalizer();

  /**
   * Synchronized on the shared instance, so concurrent saves and reads through it run one at a
   * time.
   */
  @Override
  public synchronized void save(@NotNull DataOutput out, Set<String> value) throws IOException
  {
    out.writeInt(value.size());
    for (String string : value) {
      EnumeratorStringDescriptor.INSTANCE.save(out, string);
    }
  }

  @Override
  public synchronized Set<String> read(@NotNull DataInput in) throws IOException
  {
    Set<String> strings = new THashSet<>();
    int r = in.readInt();
    // A zero or negative count reads nothing and returns an empty set. Duplicate strings in the
    // stream collapse into one entry.
    while (r > 0) {
      strings.add(EnumeratorStringDescriptor.INSTANCE.read(in));
      r--;
    }
    return strings;
  }
}
