package com.jetbrains.php.lang.inspections.deadcode.local;

import com.intellij.codeInsight.daemon.ImplicitUsageProvider;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the unused-symbols pass knows of a declaration: whether a registered provider counts it as
 * used, and the reference found for it in an earlier run, kept on the declaration until any PSI
 * change.
 */
final class PhpUnusedSymbolsCache {
  /** Holds nothing until a search ends; then the reference found, or a null one when none was. */
  @NotNull
  private static final Key<CachedValue<Ref<Ref<PsiReference>>>> FOUND_REFERENCE_KEY =
    Key.create("php.unused.local.symbol.found.reference.key");

  private PhpUnusedSymbolsCache() {
  }

  /**
   * YES when a registered implicit-usage provider counts the element as used or a reference to it
   * was found; NO when a search found none; UNSURE when it was not searched yet.
   */
  @NotNull
  static ThreeState isUsedImplicitlyOrFromCache(@NotNull PsiElement element) {
    for (ImplicitUsageProvider provider : ImplicitUsageProvider.EP_NAME.getExtensionList()) {
      if (provider.isImplicitUsage(element)) return ThreeState.YES;
    }
    final Ref<PsiReference> found = getFoundReference(element).get();
    if (found == null) return ThreeState.UNSURE;
    return found.isNull() ? ThreeState.NO : ThreeState.YES;
  }

  @Nullable
  static PsiReference findAnyReference(@NotNull PsiElement element, @NotNull GlobalSearchScope scope) {
    return ReferencesSearch.search(element, scope).findFirst();
  }

  /** A null reference records that the search found none. */
  static void saveFoundReference(@Nullable PsiReference reference, @NotNull PsiElement element) {
    getFoundReference(element).set(Ref.create(reference));
  }

  @NotNull
  private static Ref<Ref<PsiReference>> getFoundReference(@NotNull PsiElement element) {
    return CachedValuesManager.getCachedValue(element, FOUND_REFERENCE_KEY, () ->
      CachedValueProvider.Result.create(new Ref<>(), PsiModificationTracker.MODIFICATION_COUNT));
  }
}
