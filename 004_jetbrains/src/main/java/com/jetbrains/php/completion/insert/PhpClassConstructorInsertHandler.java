/*
 * After the superclass has handled the class name, this writes "()" at the caret unless a '('
 * already follows it.
 */
package com.jetbrains.php.completion.insert;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

/**
 * After "new" the class is qualified or imported, then called: "new Foo()".
 */
public class PhpClassConstructorInsertHandler extends PhpReferenceInsertHandler {
  private static final PhpClassConstructorInsertHandler INSTANCE = new PhpClassConstructorInsertHandler();

  public static PhpClassConstructorInsertHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement lookupElement) {
    super.handleInsert(context, lookupElement);
    Editor editor = context.getEditor();
    // The check runs after super.handleInsert, so it sees the caret where the superclass left it;
    // at the end of the document isCharAt gives false and "()" is written.
    if (!PhpInsertHandlerUtil.isCharAt(editor, editor.getCaretModel().getOffset(), '(')) {
      PhpInsertHandlerUtil.insertStringAtCaret(editor, "()");
    }
  }
}
