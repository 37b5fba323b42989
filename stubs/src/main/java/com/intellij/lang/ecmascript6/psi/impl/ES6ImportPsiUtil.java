// Stand-in for the JavaScript plug-in's ES6ImportPsiUtil: only the members this code base calls.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6ImportPsiUtil {
  public static void insertJSImport(@Nullable PsiElement context, @NotNull String name, @NotNull JSElement elementToImport, @Nullable Editor editor) {
  }
}
