// Stand-in for the host platform's CachedValue: only the members this code base calls.
package com.intellij.psi.util;

public class CachedValue<T> {
}
