// Stand-in for the host platform's BidirectionalMap: only the members this code base calls.
package com.intellij.util.containers;

public class BidirectionalMap<T1, T2> {
}
