// Stand-in for the PHP plug-in's PhpFunctionStub: only the members this code base calls.
package com.jetbrains.php.lang.psi.stubs;

public interface PhpFunctionStub extends PhpNamedStub {

  default java.util.Collection<String> getDocExceptions() {
    return java.util.Collections.emptyList();
  }
}
