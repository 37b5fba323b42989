// Stand-in for the host platform's FileBasedIndex: only the members this code base calls.
package com.intellij.util.indexing;

public class FileBasedIndex {
}
