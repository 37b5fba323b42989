// Stand-in for the PHP plug-in's PhpScope: only the members this code base calls.
package com.jetbrains.php.codeInsight;

public interface PhpScope {
  default com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow getControlFlow() {
    return null;
  }

  default void clear() {
  }
}
