// Stand-in for the host platform's FindUsagesProvider: only the members this code base calls.
package com.intellij.lang.findUsages;

import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface FindUsagesProvider {
  WordsScanner getWordsScanner();

  boolean canFindUsagesFor(@NotNull PsiElement psiElement);

  String getHelpId(@NotNull PsiElement psiElement);

  @NotNull
  String getType(@NotNull PsiElement element);

  @NotNull
  String getDescriptiveName(@NotNull PsiElement element);

  @NotNull
  String getNodeText(@NotNull PsiElement element, boolean useFullName);
}
