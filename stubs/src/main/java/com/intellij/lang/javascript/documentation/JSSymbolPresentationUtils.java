// Stand-in for the JavaScript plug-in's JSSymbolPresentationUtils: only the members this code base calls.
package com.intellij.lang.javascript.documentation;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSSymbolPresentationUtils {
  public static boolean isPossiblyPresentableType(@Nullable JSType type, @NotNull PsiElement context, boolean allowAny) {
    return type != null;
  }
}
