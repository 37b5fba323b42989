// Stand-in for the host platform's RenamePsiElementProcessor: only the members this code base calls.
package com.intellij.refactoring.rename;

public class RenamePsiElementProcessor {
}
