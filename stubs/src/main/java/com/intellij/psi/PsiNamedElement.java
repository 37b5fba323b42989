// Stand-in for the host platform's PsiNamedElement: only the members this code base calls.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiNamedElement extends PsiElement {
  default String getName() {
    return null;
  }
}
