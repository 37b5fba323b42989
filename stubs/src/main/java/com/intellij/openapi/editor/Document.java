// Stand-in for the host platform's Document: only the members this code base calls.
package com.intellij.openapi.editor;

/**
 * By default reads give empty text or zero, and edits and listeners are ignored.
 */
public interface Document extends com.intellij.openapi.util.UserDataHolder {
  default String getText() {
    return "";
  }

  default int getLineCount() {
    return 0;
  }

  default int getLineNumber(int offset) {
    return 0;
  }

  default int getLineStartOffset(int line) {
    return 0;
  }

  default int getLineEndOffset(int line) {
    return 0;
  }

  default int getTextLength() {
    return 0;
  }

  default CharSequence getCharsSequence() {
    return getText();
  }

  default void insertString(int offset, @org.jetbrains.annotations.NotNull CharSequence s) {
  }

  default void replaceString(int startOffset, int endOffset, @org.jetbrains.annotations.NotNull CharSequence s) {
  }

  default RangeMarker createRangeMarker(int startOffset, int endOffset) {
    // Offsets stay fixed, unlike platform markers, which move with edits.
    return new RangeMarker() {
      @Override
      public int getStartOffset() {
        return startOffset;
      }

      @Override
      public int getEndOffset() {
        return endOffset;
      }
    };
  }

  default void addDocumentListener(@org.jetbrains.annotations.NotNull com.intellij.openapi.editor.event.DocumentListener listener,
                                   @org.jetbrains.annotations.NotNull com.intellij.openapi.Disposable parentDisposable) {
  }

  default RangeMarker createRangeMarker(@org.jetbrains.annotations.NotNull com.intellij.openapi.util.TextRange range) {
    return createRangeMarker(range.getStartOffset(), range.getEndOffset());
  }

  default void deleteString(int startOffset, int endOffset) {
    replaceString(startOffset, endOffset, "");
  }
}
