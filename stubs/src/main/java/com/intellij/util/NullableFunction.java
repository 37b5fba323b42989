// Stand-in for the host platform's NullableFunction: only the members this code base calls.
package com.intellij.util;

public class NullableFunction<T1, T2> {
}
