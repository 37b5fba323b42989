// Stand-in for the host platform's MultiMap: only the members this code base calls.
package com.intellij.util.containers;

public class MultiMap<T1, T2> {
}
