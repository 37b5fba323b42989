// Stand-in for the JavaScript plug-in's DialectDetector: only the members this code base calls.
package com.intellij.lang.javascript;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public class DialectDetector {
  public static boolean isTypeScript(@Nullable PsiElement element) {
    return false;
  }
}
