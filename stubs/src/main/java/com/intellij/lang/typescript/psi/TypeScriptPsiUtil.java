// Stand-in for the JavaScript plug-in's TypeScriptPsiUtil: only the members this code base calls.
package com.intellij.lang.typescript.psi;

import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptPsiUtil {
  public static boolean isFieldParameter(@NotNull JSParameter parameter) {
    return false;
  }

  @Nullable
  public static PsiElement getPsiElementByRange(@Nullable PsiFile file, @NotNull TextRange range) {
    return null;
  }
}
