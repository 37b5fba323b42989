// Stand-in for the host platform's CompletionProvider: only the members this code base calls.
package com.intellij.codeInsight.completion;

public abstract class CompletionProvider<V extends CompletionParameters> {
  protected abstract void addCompletions(@org.jetbrains.annotations.NotNull V parameters,
                                         @org.jetbrains.annotations.NotNull com.intellij.util.ProcessingContext context,
                                         @org.jetbrains.annotations.NotNull CompletionResultSet result);
}

