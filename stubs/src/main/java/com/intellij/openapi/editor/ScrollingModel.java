// Stand-in for the host platform's ScrollingModel: only the members this code base calls.
package com.intellij.openapi.editor;

public interface ScrollingModel {
  void scrollToCaret(ScrollType scrollType);
}
