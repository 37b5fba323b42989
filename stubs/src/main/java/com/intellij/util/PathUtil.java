// Stand-in for the host platform's PathUtil: only the members this code base calls.
package com.intellij.util;

public class PathUtil {
}
