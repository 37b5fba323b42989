// Stand-in for the host platform's RangeHighlighter: only the members this code base calls.
package com.intellij.openapi.editor.markup;

public interface RangeHighlighter extends com.intellij.openapi.util.UserDataHolder, com.intellij.openapi.editor.RangeMarker {

  int getStartOffset();

  int getEndOffset();
}
