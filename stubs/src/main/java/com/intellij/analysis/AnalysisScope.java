// Stand-in for the host platform's AnalysisScope: only the members this code base calls.
package com.intellij.analysis;

public class AnalysisScope {
  public boolean contains(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement element) {
    return false;
  }
}
