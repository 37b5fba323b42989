// Stand-in for the JavaScript plug-in's JSFunctionImpl: only the members this code base calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSFunctionImpl {
  @Nullable
  public static JSType getReturnTypeInContext(@NotNull JSFunction function, @Nullable PsiElement context) {
    return null;
  }
}
