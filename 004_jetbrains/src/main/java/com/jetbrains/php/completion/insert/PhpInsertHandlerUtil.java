package com.jetbrains.php.completion.insert;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

/**
 * Text edits shared by the insert handlers.
 */
public class PhpInsertHandlerUtil {
  private PhpInsertHandlerUtil() {
  }

  /**
   * Inserts the text at the caret and moves the caret behind it.
   */
  public static void insertStringAtCaret(@NotNull Editor editor, @NotNull String text) {
    int offset = editor.getCaretModel().getOffset();
    editor.getDocument().insertString(offset, text);
    editor.getCaretModel().moveToOffset(offset + text.length());
  }

  public static void insertStringAtCaret(@NotNull InsertionContext context, @NotNull String text) {
    insertStringAtCaret(context.getEditor(), text);
  }

  public static void insertQualifier(@NotNull InsertionContext context, @NotNull String qualifier) {
    PhpReferenceInsertHandler.insertQualifier(context, qualifier);
  }

  /**
   * True when the document holds the given character right at the offset.
   */
  static boolean isCharAt(@NotNull Editor editor, int offset, char c) {
    CharSequence text = editor.getDocument().getCharsSequence();
    return offset < text.length() && text.charAt(offset) == c;
  }
}
