// Stand-in for the host platform's SmartPsiFileRange: only the members this code base calls.
package com.intellij.psi;

public class SmartPsiFileRange extends SmartPsiElementPointer {
  public SmartPsiFileRange(@org.jetbrains.annotations.NotNull PsiFile file, @org.jetbrains.annotations.NotNull com.intellij.openapi.util.TextRange range) {
    super(null, file, range);
  }
}
