// Stand-in for the JavaScript plug-in's JSTypeGuardChecker: only the members this code base calls.
package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSExpression;

public class JSTypeGuardChecker {
  public static boolean isNarrowableReference(JSExpression expression) {
    return false;
  }
}
