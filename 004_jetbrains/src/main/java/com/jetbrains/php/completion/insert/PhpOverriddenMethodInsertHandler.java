/*
 * A shared handler for method names completed as overrides, which writes "()" unless a '(' already
 * follows the caret. Unlike PhpFunctionInsertHandler, it runs no import or qualifier step and
 * leaves the caret behind the parentheses.
 */
package com.jetbrains.php.completion.insert;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

/**
 * A method name completed in a class body to override a super method gets its parameter list.
 */
public class PhpOverriddenMethodInsertHandler implements InsertHandler<LookupElement> {
  private static final PhpOverriddenMethodInsertHandler INSTANCE = new PhpOverriddenMethodInsertHandler();

  public static PhpOverriddenMethodInsertHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
    Editor editor = context.getEditor();
    // No parameters are filled in; the caret ends after ")" because insertStringAtCaret moves it
    // behind the inserted text.
    if (!PhpInsertHandlerUtil.isCharAt(editor, editor.getCaretModel().getOffset(), '(')) {
      PhpInsertHandlerUtil.insertStringAtCaret(editor, "()");
    }
  }
}
