// Stand-in for the host platform's CompletionType: only the members this code base calls.
package com.intellij.codeInsight.completion;

public enum CompletionType {
  BASIC, SMART
}

