// Stand-in for the host platform's ProblemHighlightType: only the members this code base calls.
package com.intellij.codeInspection;

public enum ProblemHighlightType {
  GENERIC_ERROR_OR_WARNING, LIKE_UNUSED_SYMBOL, WEAK_WARNING, INFORMATION, ERROR, GENERIC_ERROR, LIKE_DEPRECATED
}
