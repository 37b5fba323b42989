// Stand-in for the host platform's PsiUtilBase: only the members this code base calls.
package com.intellij.psi.util;

public class PsiUtilBase {
  @org.jetbrains.annotations.Nullable
  public static com.intellij.openapi.editor.Editor findEditor(@org.jetbrains.annotations.Nullable com.intellij.psi.PsiElement element) {
    return null;
  }
}
