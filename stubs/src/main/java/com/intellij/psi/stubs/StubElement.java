// Stand-in for the host platform's StubElement: only the members this code base calls.
package com.intellij.psi.stubs;

public interface StubElement<T> {
  default StubElement getParentStub() {
    return null;
  }
}
