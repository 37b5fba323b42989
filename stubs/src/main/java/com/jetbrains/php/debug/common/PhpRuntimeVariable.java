// Stand-in for the PHP plug-in's PhpRuntimeVariable: only the members this code base calls.
package com.jetbrains.php.debug.common;

public class PhpRuntimeVariable {

  public String getPresentableName() {
    return null;
  }

  public com.jetbrains.php.lang.psi.resolve.types.PhpType getType() {
    return new com.jetbrains.php.lang.psi.resolve.types.PhpType();
  }
}
