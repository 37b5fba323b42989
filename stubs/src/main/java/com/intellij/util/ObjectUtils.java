// Stand-in for the host platform's ObjectUtils: only the members this code base calls.
package com.intellij.util;

public class ObjectUtils {
}
