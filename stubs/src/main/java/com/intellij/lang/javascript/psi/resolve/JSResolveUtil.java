// Stand-in for the JavaScript plug-in's JSResolveUtil: only the members this code base calls.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSResolveUtil {
  @Nullable
  public static JSType getExpressionJSType(@Nullable JSExpression expression) {
    return null;
  }

  @Nullable
  public static PsiElement findParent(@NotNull PsiElement element) {
    return element.getParent();
  }
}
