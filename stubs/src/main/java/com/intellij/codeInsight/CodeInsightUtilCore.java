// Stand-in for the host platform's CodeInsightUtilCore: only the members this code base calls.
package com.intellij.codeInsight;

public class CodeInsightUtilCore {
  /** The element after pending PSI reformatting is done: the stand-in host defers none. */
  public static <T extends com.intellij.psi.PsiElement> T forcePsiPostprocessAndRestoreElement(@org.jetbrains.annotations.NotNull T element) {
    return element;
  }
}
