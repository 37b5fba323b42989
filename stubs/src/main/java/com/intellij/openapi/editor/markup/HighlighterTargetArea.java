// Stand-in for the host platform's HighlighterTargetArea: only the members this code base calls.
package com.intellij.openapi.editor.markup;

public enum HighlighterTargetArea {
  EXACT_RANGE, LINES_IN_RANGE
}
