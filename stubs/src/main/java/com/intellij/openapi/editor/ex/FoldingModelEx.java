// Stand-in for the host platform's FoldingModelEx: only the members this code base calls.
package com.intellij.openapi.editor.ex;

public interface FoldingModelEx {
  void runBatchFoldingOperation(Runnable operation);

  com.intellij.openapi.editor.FoldRegion createFoldRegion(int startOffset, int endOffset, String placeholder, Object group, boolean neverExpands);
}
