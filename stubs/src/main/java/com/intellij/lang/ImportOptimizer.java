// Stand-in for the host platform's ImportOptimizer: only the members this code base calls.
package com.intellij.lang;

public interface ImportOptimizer {
}
