// Stand-in for the JavaScript plug-in's JSImportHandlingUtil: only the members this code base calls.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public class JSImportHandlingUtil {
  public static String resolveTypeName(String name, @Nullable PsiElement context) {
    return name;
  }
}
