// Stand-in for the host platform's Segment: only the members this code base calls.
package com.intellij.openapi.util;

public interface Segment {
  int getStartOffset();

  int getEndOffset();
}
