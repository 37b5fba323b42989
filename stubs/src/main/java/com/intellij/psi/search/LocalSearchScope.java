// Stand-in for the host platform's LocalSearchScope: only the members this code base calls.
package com.intellij.psi.search;

public class LocalSearchScope extends SearchScope {
  private final com.intellij.psi.PsiElement[] myScope;

  public LocalSearchScope(com.intellij.psi.PsiElement scope) {
    myScope = new com.intellij.psi.PsiElement[]{scope};
  }

  public com.intellij.psi.PsiElement[] getScope() {
    return myScope;
  }
}
