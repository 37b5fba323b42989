// Stand-in for the host platform's ArrayUtilRt: only the members this code base calls.
package com.intellij.util;

public class ArrayUtilRt {
}
