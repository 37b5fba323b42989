// Stand-in for the host platform's NavigationUtil: only the members this code base calls.
package com.intellij.codeInsight.navigation;

import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.PsiElementProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * getPsiElementPopup ignores all its arguments and returns an empty popup, where the host builds a
 * list of the elements and hands the picked one to the processor.
 */
public class NavigationUtil {
  @NotNull
  public static <T extends PsiElement> JBPopup getPsiElementPopup(@NotNull T[] elements, @NotNull PsiElementListCellRenderer<? super T> renderer,
                                                                 @Nullable String title, @NotNull PsiElementProcessor<T> processor) {
    return new JBPopup();
  }
}
