// Stand-in for the host platform's FileBasedIndexExtension: only the members this code base calls.
package com.intellij.util.indexing;

public class FileBasedIndexExtension<T1, T2> {
}
