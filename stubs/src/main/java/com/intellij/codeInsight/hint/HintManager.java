// Stand-in for the host platform's HintManager: only the members this code base calls.
package com.intellij.codeInsight.hint;

public class HintManager {
  private static final HintManager INSTANCE = new HintManager();

  public static HintManager getInstance() {
    return INSTANCE;
  }

  public void showErrorHint(@org.jetbrains.annotations.NotNull com.intellij.openapi.editor.Editor editor, @org.jetbrains.annotations.NotNull String text) {
  }
}
