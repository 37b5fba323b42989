package com.jetbrains.php.lang.inspections.deadcode.local;

import com.intellij.codeInsight.daemon.ImplicitUsageProvider;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Remembers, on each searched declaration, the reference found to it, or that none was found, so the
 * on-the-fly pass does not search again.
 */
final class PhpUnusedSymbolsCache {
  private static final Key<PsiReference> FOUND_REFERENCE = Key.create("php.deadcode.symbols.found.reference");
  private static final Key<Boolean> SEARCHED = Key.create("php.deadcode.symbols.searched");

  private PhpUnusedSymbolsCache() {
  }

  /** YES when a provider marks the element used or a reference was found, NO when a search found none, else UNSURE. */
  @NotNull
  static ThreeState isUsedImplicitlyOrFromCache(@NotNull PsiElement element) {
    for (ImplicitUsageProvider provider : ImplicitUsageProvider.EP_NAME.getExtensionList()) {
      if (provider.isImplicitUsage(element)) return ThreeState.YES;
    }
    if (!Boolean.TRUE.equals(element.getUserData(SEARCHED))) return ThreeState.UNSURE;
    return element.getUserData(FOUND_REFERENCE) != null ? ThreeState.YES : ThreeState.NO;
  }

  @Nullable
  static PsiReference findAnyReference(@NotNull PsiElement element, @NotNull GlobalSearchScope scope) {
    return ReferencesSearch.search(element, scope).findFirst();
  }

  static void saveFoundReference(@Nullable PsiReference reference, @NotNull PsiElement element) {
    element.putUserData(FOUND_REFERENCE, reference);
    element.putUserData(SEARCHED, true);
  }
}
