// Stand-in for the host platform's FoldRegion: only the members this code base calls.
package com.intellij.openapi.editor;

public interface FoldRegion extends com.intellij.openapi.editor.RangeMarker {
  void setExpanded(boolean expanded);
}
