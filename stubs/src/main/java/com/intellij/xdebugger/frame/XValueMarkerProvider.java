// Stand-in for the host platform's XValueMarkerProvider: only the members this code base calls.
package com.intellij.xdebugger.frame;

public interface XValueMarkerProvider<T1, T2> {
}
