/*
 * A shared handler that makes sure a completed variable has a '$' in front of it, by checking the
 * lookup string and the character just before the completion start.
 */
package com.jetbrains.php.completion.insert;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

/**
 * A variable always stands with its "$": it is written in front when the typed text lacks it.
 */
public class PhpVariableInsertHandler implements InsertHandler<LookupElement> {
  private static final PhpVariableInsertHandler INSTANCE = new PhpVariableInsertHandler();

  public static PhpVariableInsertHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
    int start = context.getStartOffset();
    // For example, typing "fo" after "$" and choosing "foo" finds '$' at start-1 and adds nothing;
    // choosing "foo" where no '$' precedes it inserts one at start, giving "$foo".
    boolean hasDollar = item.getLookupString().startsWith("$") ||
                        PhpInsertHandlerUtil.isCharAt(context.getEditor(), start - 1, '$');
    if (!hasDollar) {
      // It is written at the start offset, in front of the completed name rather than at the
      // caret.
      context.getDocument().insertString(start, "$");
    }
  }
}
