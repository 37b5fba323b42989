// Stand-in for the JavaScript plug-in's JSTypeGuardChecker: only the members this code base calls.
package com.intellij.lang.javascript.psi.types.guard;

public class JSTypeGuardChecker {
}
