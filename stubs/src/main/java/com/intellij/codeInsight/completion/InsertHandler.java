// Stand-in for the host platform's InsertHandler: only the members this code base calls.
package com.intellij.codeInsight.completion;

public interface InsertHandler<T extends com.intellij.codeInsight.lookup.LookupElement> {
  void handleInsert(@org.jetbrains.annotations.NotNull InsertionContext context, @org.jetbrains.annotations.NotNull T item);
}

