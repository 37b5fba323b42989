// Stand-in for the host platform's NamedStub: only the members this code base calls.
package com.intellij.psi.stubs;

public interface NamedStub<T> extends StubElement<T> {
  default String getName() {
    return null;
  }
}
