// Stand-in for the host platform's EditorModificationUtil: only the members this code base calls.
package com.intellij.openapi.editor;

public class EditorModificationUtil {
  public static void insertStringAtCaret(Editor editor, String s) {
    insertStringAtCaret(editor, s, false, true);
  }

  /** Inserts the text at the caret, and moves the caret past it when asked to. */
  public static void insertStringAtCaret(Editor editor, String s, boolean toProcessOverwriteMode, boolean toMoveCaret) {
    int offset = editor.getCaretModel().getOffset();
    editor.getDocument().insertString(offset, s);
    if (toMoveCaret) editor.getCaretModel().moveToOffset(offset + s.length());
  }
}
