// Stand-in for the JavaScript plug-in's JSImportPlaceInfo: only the members this code base calls.
package com.intellij.lang.javascript.modules;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class JSImportPlaceInfo {
  public JSImportPlaceInfo(@NotNull PsiElement place) {
  }
}
