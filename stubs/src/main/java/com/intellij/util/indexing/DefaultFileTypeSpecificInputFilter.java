// Stand-in for the host platform's DefaultFileTypeSpecificInputFilter: only the members this code base calls.
package com.intellij.util.indexing;

public class DefaultFileTypeSpecificInputFilter {
}
