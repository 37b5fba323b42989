// Stand-in for the host platform's SimpleMatch: only the members this code base calls.
package com.intellij.refactoring.extractMethod;

public class SimpleMatch {
}
