// Stand-in for the JavaScript plug-in's JSSymbolPresentationProvider: only the members this code base calls.
package com.intellij.lang.javascript.settings;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class JSSymbolPresentationProvider {
  @NotNull
  public static String getDefaultTypeSeparator(@NotNull PsiElement context) {
    return ": ";
  }
}
