// Stand-in for the host platform's SmartHashSet: only the members this code base calls.
package com.intellij.util.containers;

public class SmartHashSet<T> extends java.util.HashSet<T> {
}
