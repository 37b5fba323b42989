// Stand-in for the host platform's CaretModel: only the members this code base calls.
package com.intellij.openapi.editor;

public interface CaretModel {
  void moveToOffset(int offset);

  default int getOffset() {
    return 0;
  }

  default void moveCaretRelatively(int columnShift, int lineShift, boolean withSelection, boolean blockSelection, boolean scrollToCaret) {
    moveToOffset(getOffset() + columnShift);
  }
}
