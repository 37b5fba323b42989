// Stand-in for the host platform's WordsScanner: only the members this code base calls.
package com.intellij.lang.cacheBuilder;

public interface WordsScanner {
}
