// Stand-in for the host platform's QuestionAction: only the members this code base calls.
package com.intellij.codeInsight.hint;

public interface QuestionAction {
  boolean execute();
}
