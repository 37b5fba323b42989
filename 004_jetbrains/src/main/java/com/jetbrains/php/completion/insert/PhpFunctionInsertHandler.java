package com.jetbrains.php.completion.insert;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Editor;
import com.jetbrains.php.lang.psi.elements.Function;

import org.jetbrains.annotations.NotNull;

/**
 * A function is qualified or imported like any reference, then called: the parentheses are written
 * and the caret stands between them when the function takes parameters.
 */
public class PhpFunctionInsertHandler extends PhpReferenceInsertHandler {
  private static final PhpFunctionInsertHandler INSTANCE = new PhpFunctionInsertHandler();

  public static PhpFunctionInsertHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement lookupElement) {
    super.handleInsert(context, lookupElement);
    Editor editor = context.getEditor();
    if (PhpInsertHandlerUtil.isCharAt(editor, editor.getCaretModel().getOffset(), '(')) {
      return;
    }
    Object object = lookupElement.getObject();
    boolean hasParameters = object instanceof Function && ((Function)object).getParameters().length > 0;
    PhpInsertHandlerUtil.insertStringAtCaret(editor, "()");
    if (hasParameters) {
      editor.getCaretModel().moveToOffset(editor.getCaretModel().getOffset() - 1);
    }
  }
}
