// Stand-in for the PHP plug-in's PhpDebugRuntimeEnvironment: only the members this code base calls.
package com.jetbrains.php.debug.common;

public class PhpDebugRuntimeEnvironment {

  /** The variables defined where the debugged script is suspended. */
  public java.util.Collection<PhpRuntimeVariable> getDefinedVariables() {
    return java.util.Collections.emptyList();
  }

  public com.jetbrains.php.lang.psi.resolve.types.PhpType getType(String expression) {
    return new com.jetbrains.php.lang.psi.resolve.types.PhpType();
  }
}
