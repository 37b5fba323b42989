// Stand-in for the host platform's CompletionInitializationContext: only the members this code base calls.
package com.intellij.codeInsight.completion;

public class CompletionInitializationContext {
}
