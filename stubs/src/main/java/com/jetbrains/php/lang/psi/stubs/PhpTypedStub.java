// Stand-in for the PHP plug-in's PhpTypedStub: only the members this code base calls.
package com.jetbrains.php.lang.psi.stubs;

public interface PhpTypedStub extends com.intellij.psi.stubs.StubElement {
  default com.jetbrains.php.lang.psi.resolve.types.PhpType getType() {
    return null;
  }

  default com.jetbrains.php.lang.psi.resolve.types.PhpType getDeclaredType() {
    return null;
  }
}
