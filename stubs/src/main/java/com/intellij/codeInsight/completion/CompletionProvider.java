// Stand-in for the host platform's CompletionProvider: only the members this code base calls.
package com.intellij.codeInsight.completion;

public class CompletionProvider<T> {
}
