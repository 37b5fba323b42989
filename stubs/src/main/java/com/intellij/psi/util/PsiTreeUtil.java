// Stand-in for the host platform's PsiTreeUtil: only the members this code base calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiTreeUtil {
  @Nullable
  public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict) {
    PsiElement current = element == null || !strict ? element : element.getParent();
    while (current != null && !aClass.isInstance(current)) {
      current = current.getParent();
    }
    return aClass.cast(current);
  }
  @Nullable
  public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }
  /** The stand-in PSI has no leaf lookup by offset, so nothing is found. */
  @Nullable
  public static <T extends PsiElement> T findElementOfClassAtOffset(@NotNull com.intellij.psi.PsiFile file, int offset, @NotNull Class<T> clazz, boolean strictStart) {
    return null;
  }
}
