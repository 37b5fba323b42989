// Stand-in for the host platform's ConcurrencyUtil: only the members this code base calls.
package com.intellij.util;

public class ConcurrencyUtil {
}
