package com.jetbrains.php.completion.insert;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a symbol behind the inserted item, e.g. the space after a type or a PHPDoc tag.
 */
public class PhpSymbolInsertHandler implements InsertHandler<LookupElement> {
  public static final PhpSymbolInsertHandler SPACE = new PhpSymbolInsertHandler(' ', true);

  private final char mySymbol;
  private final boolean mySkipIfPresent;

  /**
   * With skipIfPresent, a symbol already standing behind the caret is stepped over instead of
   * written again.
   */
  public PhpSymbolInsertHandler(char symbol, boolean skipIfPresent) {
    mySymbol = symbol;
    mySkipIfPresent = skipIfPresent;
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
    Editor editor = context.getEditor();
    int offset = editor.getCaretModel().getOffset();
    if (mySkipIfPresent && PhpInsertHandlerUtil.isCharAt(editor, offset, mySymbol)) {
      editor.getCaretModel().moveToOffset(offset + 1);
    }
    else {
      PhpInsertHandlerUtil.insertStringAtCaret(editor, String.valueOf(mySymbol));
    }
  }
}
