// Stand-in for the host platform's PsiLanguageInjectionHost: only the members this code base calls.
package com.intellij.psi;

public interface PsiLanguageInjectionHost extends PsiElement {
  default boolean isValidHost() {
    return false;
  }
}
