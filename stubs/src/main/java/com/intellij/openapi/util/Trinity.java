// Stand-in for the host platform's Trinity: only the members this code base calls.
package com.intellij.openapi.util;

public class Trinity<T1, T2, T3> {
}
