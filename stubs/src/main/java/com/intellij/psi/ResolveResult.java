// Stand-in for the host platform's ResolveResult: only the members this code base calls.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface ResolveResult {
  @Nullable
  PsiElement getElement();

  boolean isValidResult();

  ResolveResult[] EMPTY_ARRAY = new ResolveResult[0];
}
