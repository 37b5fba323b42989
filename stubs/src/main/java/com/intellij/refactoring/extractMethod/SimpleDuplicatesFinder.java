// Stand-in for the host platform's SimpleDuplicatesFinder: only the members this code base calls.
package com.intellij.refactoring.extractMethod;

public class SimpleDuplicatesFinder {
}
