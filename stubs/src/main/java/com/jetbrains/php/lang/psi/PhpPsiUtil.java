// Stand-in for the PHP plug-in's PhpPsiUtil: only the members this code base calls.
package com.jetbrains.php.lang.psi;

import java.util.Collection;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.PsiElement;
import com.intellij.openapi.util.Condition;
public class PhpPsiUtil {
  /** Every class declared in the file, in the file's order. */
  public static Collection<PhpClass> findAllClasses(PhpFile file) {
    return SyntaxTraverser.psiTraverser(file).filter(PhpClass.class).toList();
  }

  /** The element itself or its nearest ancestor that meets the condition; null when none does. */
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T getParentByCondition(PsiElement element, Condition<? super PsiElement> condition) {
    for (PsiElement e = element; e != null; e = e.getParent()) {
      if (condition.value(e)) return (T)e;
    }
    return null;
  }

  /** Whether the element's node is of one of the types. */
  public static boolean isOfType(@org.jetbrains.annotations.Nullable PsiElement element, com.intellij.psi.tree.IElementType... types) {
    com.intellij.lang.ASTNode node = element == null ? null : element.getNode();
    if (node == null) return false;
    for (com.intellij.psi.tree.IElementType type : types) {
      if (node.getElementType() == type) return true;
    }
    return false;
  }

  public static boolean isOfType(@org.jetbrains.annotations.Nullable PsiElement element, @org.jetbrains.annotations.NotNull com.intellij.psi.tree.TokenSet types) {
    com.intellij.lang.ASTNode node = element == null ? null : element.getNode();
    return node != null && types.contains(node.getElementType());
  }

  /**
   * The nearest ancestor (or the element itself when not strict) that meets the condition; the walk
   * gives up with null at an element that meets the stop condition.
   */
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T getParentByCondition(PsiElement element, boolean strict, Condition<? super PsiElement> condition,
                                                              Condition<? super PsiElement> stopCondition) {
    for (PsiElement e = element == null ? null : strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (condition.value(e)) return (T)e;
      if (stopCondition != null && stopCondition.value(e)) return null;
    }
    return null;
  }

  public static <T extends PsiElement> T getParentByCondition(PsiElement element, boolean strict, Condition<? super PsiElement> condition) {
    return getParentByCondition(element, strict, condition, null);
  }
}
