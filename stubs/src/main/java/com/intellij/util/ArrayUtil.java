// Stand-in for the host platform's ArrayUtil: only the members this code base calls.
package com.intellij.util;

public class ArrayUtil {
}
