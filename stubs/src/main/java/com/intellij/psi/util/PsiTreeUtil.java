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
  /** The first direct child of the class. */
  @Nullable
  public static <T extends PsiElement> T getChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }
  /** The first descendant of the class, depth first. */
  @Nullable
  public static <T extends PsiElement> T findChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
      T found = findChildOfType(child, aClass);
      if (found != null) return found;
    }
    return null;
  }
  @Nullable
  public static PsiElement getStubOrPsiParent(@Nullable PsiElement element) {
    return element == null ? null : element.getParent();
  }
  public static boolean isAncestor(@Nullable PsiElement ancestor, @NotNull PsiElement element, boolean strict) {
    if (ancestor == null) return false;
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (e == ancestor) return true;
    }
    return false;
  }

  /** Every descendant of the element of the class, depth first. */
  @NotNull
  public static <T extends PsiElement> java.util.Collection<T> findChildrenOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    java.util.List<T> result = new java.util.ArrayList<>();
    if (element == null) return result;
    java.util.ArrayDeque<PsiElement> stack = new java.util.ArrayDeque<>();
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) stack.add(child);
    while (!stack.isEmpty()) {
      PsiElement e = stack.removeFirst();
      if (aClass.isInstance(e)) result.add(aClass.cast(e));
      java.util.List<PsiElement> children = new java.util.ArrayList<>();
      for (PsiElement child = e.getFirstChild(); child != null; child = child.getNextSibling()) children.add(child);
      for (int i = children.size() - 1; i >= 0; i--) stack.addFirst(children.get(i));
    }
    return result;
  }
}
