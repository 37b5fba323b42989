package com.jetbrains.php.completion.insert;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

/**
 * A field is written as its lookup string already reads ("$" included for static access), so
 * nothing is added.
 */
public class PhpFieldInsertHandler implements InsertHandler<LookupElement> {
  private static final PhpFieldInsertHandler INSTANCE = new PhpFieldInsertHandler();

  public static PhpFieldInsertHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
  }
}
