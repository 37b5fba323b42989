// Stand-in for the host platform's ExtractMethodHelper: only the members this code base calls.
package com.intellij.refactoring.extractMethod;

public class ExtractMethodHelper {
}
