// Stand-in for the host platform's ReferencesSearch: only the members this code base calls.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/** The host's reference search; the stand-in host has no indexes, so every search finds nothing. */
public class ReferencesSearch {
  public static Query<PsiReference> search(@NotNull PsiElement element) {
    return search(new SearchParameters(element, null, false));
  }

  public static Query<PsiReference> search(@NotNull PsiElement element, @NotNull SearchScope searchScope) {
    return search(new SearchParameters(element, searchScope, false));
  }

  public static Query<PsiReference> search(@NotNull PsiElement element, @NotNull SearchScope searchScope, boolean ignoreAccessScope) {
    return search(new SearchParameters(element, searchScope, ignoreAccessScope));
  }

  public static Query<PsiReference> search(@NotNull SearchParameters parameters) {
    return new Query<>(Collections.emptyList());
  }

  public static class SearchParameters {
    private final PsiElement myElementToSearch;
    private final SearchScope myScope;

    public SearchParameters(@NotNull PsiElement elementToSearch, SearchScope scope, boolean ignoreAccessScope) {
      myElementToSearch = elementToSearch;
      myScope = scope;
    }

    @NotNull
    public PsiElement getElementToSearch() {
      return myElementToSearch;
    }

    public SearchScope getEffectiveSearchScope() {
      return myScope;
    }
  }
}
