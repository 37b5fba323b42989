// Stand-in for the host platform's FileContent: only the members this code base calls.
package com.intellij.util.indexing;

public class FileContent {
}
