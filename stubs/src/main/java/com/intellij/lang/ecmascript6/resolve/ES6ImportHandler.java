// Stand-in for the JavaScript plug-in's ES6ImportHandler: only the members this code base calls.
package com.intellij.lang.ecmascript6.resolve;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class ES6ImportHandler {
  public static boolean isExportedWithDefault(@NotNull PsiElement element) {
    return false;
  }
}
