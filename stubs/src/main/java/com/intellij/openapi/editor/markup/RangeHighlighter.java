// Stand-in for the host platform's RangeHighlighter: only the members this code base calls.
package com.intellij.openapi.editor.markup;

public interface RangeHighlighter extends com.intellij.openapi.util.UserDataHolder {
  int getStartOffset();

  int getEndOffset();
}
