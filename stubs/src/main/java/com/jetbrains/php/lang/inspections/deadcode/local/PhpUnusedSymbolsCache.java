// Stand-in for the PHP plug-in's PhpUnusedSymbolsCache: only the members this code base calls.
package com.jetbrains.php.lang.inspections.deadcode.local;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ThreeState;

final class PhpUnusedSymbolsCache {
  static ThreeState isUsedImplicitlyOrFromCache(PsiElement element) {
    return ThreeState.UNSURE;
  }

  static PsiReference findAnyReference(PsiElement element, GlobalSearchScope scope) {
    return null;
  }

  static void saveFoundReference(PsiReference reference, PsiElement element) {
  }
}
