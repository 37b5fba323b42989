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
  /** The innermost element of the class around the file's leaf at the offset; with strictStart, only one that starts there. */
  @Nullable
  public static <T extends PsiElement> T findElementOfClassAtOffset(@NotNull com.intellij.psi.PsiFile file, int offset, @NotNull Class<T> clazz, boolean strictStart) {
    T element = getParentOfType(file.findElementAt(offset), clazz, false);
    return strictStart && element != null && element.getTextRange().getStartOffset() != offset ? null : element;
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

  public static <T extends PsiElement> T getStubOrPsiParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    return getParentOfType(element, aClass);
  }

  /** The nearest non-strict ancestor that is an instance of one of the classes. */
  @Nullable
  @SafeVarargs
  public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<? extends T>... classes) {
    for (PsiElement current = element; current != null; current = current.getParent()) {
      for (Class<? extends T> aClass : classes) {
        if (aClass.isInstance(current)) return aClass.cast(current);
      }
    }
    return null;
  }

  /** The nearest ancestor of the class; the search stops, with null, at an ancestor of one of the stop classes. */
  @Nullable
  @SafeVarargs
  public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict,
                                                         @NotNull Class<? extends PsiElement>... stopAt) {
    for (PsiElement current = element == null || !strict ? element : element.getParent(); current != null; current = current.getParent()) {
      if (aClass.isInstance(current)) return aClass.cast(current);
      for (Class<? extends PsiElement> stop : stopAt) {
        if (stop.isInstance(current)) return null;
      }
    }
    return null;
  }

  /** The first descendant of the class, depth first; with strict false the element itself counts. */
  @Nullable
  public static <T extends PsiElement> T findChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict) {
    if (!strict && aClass.isInstance(element)) return aClass.cast(element);
    return findChildOfType(element, aClass);
  }

  public static boolean hasErrorElements(@NotNull PsiElement element) {
    return element instanceof com.intellij.psi.PsiErrorElement || findChildOfType(element, com.intellij.psi.PsiErrorElement.class) != null;
  }

  /** The siblings from start to end, both included. */
  @NotNull
  public static java.util.List<PsiElement> getElementsOfRange(@NotNull PsiElement start, @NotNull PsiElement end) {
    java.util.List<PsiElement> result = new java.util.ArrayList<>();
    for (PsiElement e = start; e != null; e = e.getNextSibling()) {
      result.add(e);
      if (e == end) break;
    }
    return result;
  }

  /** The element and its descendants that the filter accepts, in depth-first order. */
  public static PsiElement[] collectElements(@Nullable PsiElement element, @NotNull PsiElementFilter filter) {
    java.util.List<PsiElement> result = new java.util.ArrayList<>();
    collect(element, filter, result);
    return result.toArray(new PsiElement[0]);
  }

  private static void collect(PsiElement element, PsiElementFilter filter, java.util.List<PsiElement> result) {
    if (element == null) return;
    if (filter.isAccepted(element)) result.add(element);
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      collect(child, filter, result);
    }
  }

  public static PsiElement firstChild(@NotNull PsiElement element) {
    PsiElement current = element;
    while (current.getFirstChild() != null) current = current.getFirstChild();
    return current;
  }

  /**
   * The outermost element of the class that starts at the start offset and ends at the end offset, found among the parents of the
   * leaf at the start offset that lie inside the range; null when there is none.
   */
  @Nullable
  public static <T extends PsiElement> T findElementOfClassAtRange(@NotNull com.intellij.psi.PsiFile file, int startOffset, int endOffset,
                                                                   @NotNull Class<T> clazz) {
    T found = null;
    for (PsiElement e = file.findElementAt(startOffset); e != null && !(e instanceof com.intellij.psi.PsiFile); e = e.getParent()) {
      com.intellij.openapi.util.TextRange range = e.getTextRange();
      if (range.getStartOffset() != startOffset || range.getEndOffset() > endOffset) break;
      if (range.getEndOffset() == endOffset && clazz.isInstance(e)) found = clazz.cast(e);
    }
    return found;
  }
}
