// Stand-in for the host platform's GotoTargetRendererProvider: only the members this code base calls.
package com.intellij.codeInsight.navigation;

import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface GotoTargetRendererProvider {
  PsiElementListCellRenderer getRenderer(@NotNull PsiElement element, @NotNull GotoTargetHandler.GotoData gotoData);
}
