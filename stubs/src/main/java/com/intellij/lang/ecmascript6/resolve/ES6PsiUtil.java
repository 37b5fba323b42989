// Stand-in for the JavaScript plug-in's ES6PsiUtil: only the members this code base calls.
package com.intellij.lang.ecmascript6.resolve;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public class ES6PsiUtil {
  @Nullable
  public static JSElement getExportScope(@Nullable PsiElement element) {
    return null;
  }

  public static boolean isExternalModule(@Nullable PsiElement element) {
    return false;
  }

  @Nullable
  public static PsiElement findExternalModule(@Nullable PsiElement element) {
    return null;
  }
}
