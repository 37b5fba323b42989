// Stand-in for the host platform's StringStubIndexExtension: only the members this code base calls.
package com.intellij.psi.stubs;

public abstract class StringStubIndexExtension<Psi> {
  public abstract StubIndexKey<String, Psi> getKey();

  public int getVersion() {
    return 0;
  }

  public com.intellij.util.io.KeyDescriptor<String> getKeyDescriptor() {
    return com.intellij.util.io.EnumeratorStringDescriptor.INSTANCE;
  }
}
