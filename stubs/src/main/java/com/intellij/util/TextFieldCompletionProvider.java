// Stand-in for the host platform's TextFieldCompletionProvider: only the members this code base calls.
package com.intellij.util;

public abstract class TextFieldCompletionProvider {
  /** The text before the caret that completion matches against. */
  @org.jetbrains.annotations.NotNull
  protected String getPrefix(@org.jetbrains.annotations.NotNull String currentTextPrefix) {
    return currentTextPrefix;
  }

  protected abstract void addCompletionVariants(@org.jetbrains.annotations.NotNull String text, int offset,
                                                @org.jetbrains.annotations.NotNull String prefix,
                                                @org.jetbrains.annotations.NotNull com.intellij.codeInsight.completion.CompletionResultSet result);

  /** Sets the field's text; the host attaches the completion to the field's editor, which the stand-in has none of. */
  public void apply(@org.jetbrains.annotations.NotNull com.intellij.ui.EditorTextField field, @org.jetbrains.annotations.NotNull String text) {
    field.setText(text);
  }
}

