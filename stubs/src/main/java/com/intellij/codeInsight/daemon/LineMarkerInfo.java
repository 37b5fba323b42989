// Stand-in for the host platform's LineMarkerInfo: only the members this code base calls.
package com.intellij.codeInsight.daemon;

public class LineMarkerInfo<T> {
}
