// Stand-in for the PHP plug-in's PhpUseStub: only the members this code base calls.
package com.jetbrains.php.lang.psi.stubs;

public interface PhpUseStub extends PhpNamedStub {
  default String getFQN() {
    return null;
  }

  default String getAliasName() {
    return null;
  }
}
