// Stand-in for the host platform's DataIndexer: only the members this code base calls.
package com.intellij.util.indexing;

public class DataIndexer<T1, T2, T3> {
}
