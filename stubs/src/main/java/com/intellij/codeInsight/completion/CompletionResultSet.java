// Stand-in for the host platform's CompletionResultSet: only the members this code base calls.
package com.intellij.codeInsight.completion;

public class CompletionResultSet {
}
