// Stand-in for the host platform's InsertHandler: only the members this code base calls.
package com.intellij.codeInsight.completion;

public interface InsertHandler<T> {
}
