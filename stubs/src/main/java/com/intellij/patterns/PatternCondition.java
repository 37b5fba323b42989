// Stand-in for the host platform's PatternCondition: only the members this code base calls.
package com.intellij.patterns;

public class PatternCondition<T> {
}
