// Stand-in for the host platform's LocalSearchScope: only the members this code base calls.
package com.intellij.psi.search;

public class LocalSearchScope extends SearchScope {
  public LocalSearchScope(com.intellij.psi.PsiElement scope) {
  }
}
