// Stand-in for the host platform's LocalSearchScope: only the members this code base calls.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

/** A scope of the elements it was made with: a search looks in their trees. */
public class LocalSearchScope extends SearchScope {
  private final PsiElement[] myScope;

  public LocalSearchScope(PsiElement scope) {
    myScope = new PsiElement[]{scope};
  }

  public PsiElement[] getScope() {
    return myScope;
  }
}
