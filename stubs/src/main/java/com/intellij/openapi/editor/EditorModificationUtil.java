// Stand-in for the host platform's EditorModificationUtil: only the members this code base calls.
package com.intellij.openapi.editor;

public class EditorModificationUtil {
  public static void insertStringAtCaret(Editor editor, String s) {
  }

  public static void insertStringAtCaret(Editor editor, String s, boolean toProcessOverwriteMode, boolean toMoveCaret) {
  }
}
