package com.jetbrains.php.completion.insert;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

/**
 * Inside a string literal the class name is written exactly as its lookup string, already spelled
 * to the typed prefix; no import and no qualifier are added.
 */
public class PhpClassInStringLiteralInsertHandler implements InsertHandler<LookupElement> {
  private static final PhpClassInStringLiteralInsertHandler INSTANCE = new PhpClassInStringLiteralInsertHandler();

  public static PhpClassInStringLiteralInsertHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
  }
}
