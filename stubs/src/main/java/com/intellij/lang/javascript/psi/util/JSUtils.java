// Stand-in for the JavaScript plug-in's JSUtils: only the members this code base calls.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public class JSUtils {
  @Nullable
  public static JSClass getMemberContainingClass(@Nullable PsiElement element) {
    return null;
  }
}
