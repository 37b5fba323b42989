// Stand-in for the host platform's CachedValueProvider: only the members this code base calls.
package com.intellij.psi.util;

public interface CachedValueProvider<T> {
}
