// Stand-in for the JavaScript plug-in's JSHtmlHighlightingUtil: only the members this code base calls.
package com.intellij.lang.javascript.documentation;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSHtmlHighlightingUtil {
  @Nullable
  public static CharSequence tryGetHtmlHighlighting(@NotNull PsiElement context, @NotNull String text, @Nullable TextRange range, int start, int end) {
    return null;
  }

  @Nullable
  public static CharSequence tryGetHtmlHighlightingForName(@NotNull PsiElement context, @NotNull String name) {
    return null;
  }
}
