// Stand-in for the host platform's RangeMarker: only the members this code base calls.
package com.intellij.openapi.editor;

public interface RangeMarker {
  int getStartOffset();

  int getEndOffset();

  default void dispose() {
  }
}
