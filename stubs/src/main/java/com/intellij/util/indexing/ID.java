// Stand-in for the host platform's ID: only the members this code base calls.
package com.intellij.util.indexing;

public class ID<T1, T2> {
}
