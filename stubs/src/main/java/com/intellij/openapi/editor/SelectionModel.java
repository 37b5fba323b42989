// Stand-in for the host platform's SelectionModel: only the members this code base calls.
package com.intellij.openapi.editor;

public interface SelectionModel {
  int getSelectionStart();

  int getSelectionEnd();

  default boolean hasSelection() {
    return getSelectionStart() != getSelectionEnd();
  }

  default void setSelection(int startOffset, int endOffset) {
  }

  default void selectLineAtCaret() {
  }

  default void removeSelection() {
  }
}
