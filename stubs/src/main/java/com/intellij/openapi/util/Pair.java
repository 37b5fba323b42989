// Stand-in for the host platform's Pair: only the members this code base calls.
package com.intellij.openapi.util;

public class Pair<T1, T2> {
}
