// Stand-in for the host platform's SafeDeleteHandler: only the members this code base calls.
package com.intellij.refactoring.safeDelete;

public class SafeDeleteHandler {
}
