// Stand-in for the host platform's ReferencesSearch: only the members this code base calls.
package com.intellij.psi.search.searches;

import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The host's reference search over the trees it holds: a local scope's elements, else the element's own file when the
 * scope holds it; a reference counts when it resolves to the element. Then each registered searcher adds its own.
 */
public class ReferencesSearch {
  private static final ExtensionPointName<QueryExecutorBase<PsiReference, SearchParameters>> SEARCHERS =
    ExtensionPointName.create("com.intellij.referencesSearch");

  public static Query<PsiReference> search(@NotNull PsiElement element) {
    return search(new SearchParameters(element, null, false));
  }

  public static Query<PsiReference> search(@NotNull PsiElement element, @NotNull SearchScope searchScope) {
    return search(new SearchParameters(element, searchScope, false));
  }

  public static Query<PsiReference> search(@NotNull PsiElement element, @NotNull SearchScope searchScope, boolean ignoreAccessScope) {
    return search(new SearchParameters(element, searchScope, ignoreAccessScope));
  }

  /**
   * The search runs here, before the query is returned, whereas the platform's query searches
   * lazily when it is iterated and keeps only unique results.
   */
  public static Query<PsiReference> search(@NotNull SearchParameters parameters) {
    PsiElement target = parameters.getElementToSearch();
    SearchScope scope = parameters.getEffectiveSearchScope();
    List<PsiReference> found = new ArrayList<>();
    if (scope instanceof LocalSearchScope) {
      for (PsiElement root : ((LocalSearchScope)scope).getScope()) collect(root, target, found);
    }
    else {
      PsiFile file = target.getContainingFile();
      VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
      if (file != null && (virtualFile == null || !(scope instanceof GlobalSearchScope) || ((GlobalSearchScope)scope).contains(virtualFile))) {
        collect(file, target, found);
      }
    }
    for (QueryExecutorBase<PsiReference, SearchParameters> searcher : SEARCHERS.getExtensionList()) {
      searcher.processQuery(parameters, found::add);
    }
    return new Query<>(found);
  }

  private static void collect(PsiElement element, PsiElement target, List<PsiReference> found) {
    PsiReference[] references = element.getReferences();
    for (PsiReference reference : references.length > 0 ? references : new PsiReference[]{element.getReference()}) {
      if (reference != null && (reference.isReferenceTo(target) || target.equals(reference.resolve()))) found.add(reference);
    }
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) collect(child, target, found);
  }

  public static class SearchParameters {
    private final PsiElement myElementToSearch;
    private final SearchScope myScope;

    /**
     * The ignoreAccessScope flag is dropped here, whereas the platform keeps it in the parameters.
     */
    public SearchParameters(@NotNull PsiElement elementToSearch, SearchScope scope, boolean ignoreAccessScope) {
      myElementToSearch = elementToSearch;
      myScope = scope;
    }

    @NotNull
    public PsiElement getElementToSearch() {
      return myElementToSearch;
    }

    /** The scope given, else the element's own use scope. */
    public SearchScope getEffectiveSearchScope() {
      // The given scope is returned as it is, whereas the platform, unless ignoreAccessScope is
      // set, intersects it with the element's use scope.
      return myScope != null ? myScope : myElementToSearch.getUseScope();
    }
  }
}
