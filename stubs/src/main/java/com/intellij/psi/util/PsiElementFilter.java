// Stand-in for the host platform's PsiElementFilter: only the members this code base calls.
package com.intellij.psi.util;

@FunctionalInterface
public interface PsiElementFilter {
  boolean isAccepted(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement element);
}
