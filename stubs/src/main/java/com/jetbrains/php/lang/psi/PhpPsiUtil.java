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

  /** The nearest ancestor, the element itself left out, that meets the condition; null when none does. */
  public static <T extends PsiElement> T getParentByCondition(PsiElement element, Condition<? super PsiElement> condition) {
    return getParentByCondition(element, true, condition, null);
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
   * gives up with null at an element that meets the stop condition, before asking it the condition.
   */
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T getParentByCondition(PsiElement element, boolean strict, Condition<? super PsiElement> condition,
                                                              Condition<? super PsiElement> stopCondition) {
    for (PsiElement e = element == null ? null : strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (stopCondition != null && stopCondition.value(e)) return null;
      if (condition.value(e)) return (T)e;
    }
    return null;
  }

  public static <T extends PsiElement> T getParentByCondition(PsiElement element, boolean strict, Condition<? super PsiElement> condition) {
    return getParentByCondition(element, strict, condition, null);
  }
  /** The first direct child that meets the condition. */
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T getChildByCondition(PsiElement element, Condition<? super PsiElement> condition) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (condition.value(child)) return (T)child;
    }
    return null;
  }
  /** The direct children that meet the condition, in order. */
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> java.util.List<T> getChildren(PsiElement element, Condition<? super PsiElement> condition) {
    java.util.List<T> result = new java.util.ArrayList<>();
    if (element == null) return result;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (condition.value(child)) result.add((T)child);
    }
    return result;
  }
  public static <T extends PsiElement> T getChildOfType(PsiElement element, com.intellij.psi.tree.IElementType type) {
    return getChildByCondition(element, child -> isOfType(child, type));
  }
  public static <T extends PsiElement> T getChildOfType(PsiElement element, com.intellij.psi.tree.TokenSet types) {
    return getChildByCondition(element, child -> isOfType(child, types));
  }
  public static PsiElement findNextSiblingOfAnyType(PsiElement element, com.intellij.psi.tree.IElementType... types) {
    if (element == null) return null;
    for (PsiElement sibling = element.getNextSibling(); sibling != null; sibling = sibling.getNextSibling()) {
      if (isOfType(sibling, types)) return sibling;
    }
    return null;
  }
  /** The first following sibling that does not meet the skip condition. */
  public static PsiElement getNextSibling(PsiElement element, Condition<? super PsiElement> skipCondition) {
    if (element == null) return null;
    PsiElement sibling = element.getNextSibling();
    while (sibling != null && skipCondition.value(sibling)) sibling = sibling.getNextSibling();
    return sibling;
  }
  /** The first sibling from the element on (strict: from the one after it) that is not whitespace. */
  public static PsiElement getNextSiblingIgnoreWhitespace(PsiElement element, boolean strict) {
    PsiElement sibling = element == null || !strict ? element : element.getNextSibling();
    while (sibling instanceof com.intellij.psi.PsiWhiteSpace) sibling = sibling.getNextSibling();
    return sibling;
  }
  /** The first sibling from the element back (strict: from the one before it) that is not whitespace. */
  public static PsiElement getPrevSiblingIgnoreWhitespace(PsiElement element, boolean strict) {
    PsiElement sibling = element == null || !strict ? element : element.getPrevSibling();
    while (sibling instanceof com.intellij.psi.PsiWhiteSpace) sibling = sibling.getPrevSibling();
    return sibling;
  }
  /** The loop or switch that "break N" or "continue N" leaves; the stand-in PSI has no such walk, so null. */
  public static com.jetbrains.php.lang.psi.elements.Statement getLoopStatement(com.jetbrains.php.lang.psi.elements.StatementWithArgument statement, int level) {
    return null;
  }
  /** The variables of a closure's use clause; the stand-in PSI holds none. */
  public static java.util.Collection<com.jetbrains.php.lang.psi.elements.Variable> getUsedVariables(com.jetbrains.php.lang.psi.elements.Function function) {
    return java.util.Collections.emptyList();
  }

  /** The nearest preceding sibling of one of the types, or null. */
  public static PsiElement findPrevSiblingOfAnyType(PsiElement element, com.intellij.psi.tree.IElementType... types) {
    for (PsiElement e = element == null ? null : element.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (isOfType(e, types)) return e;
    }
    return null;
  }

  /** The function, class or file whose scope holds the element. */
  public static com.jetbrains.php.codeInsight.PhpScopeHolder getScopeHolder(PsiElement element) {
    return getParentByCondition(element, true, e -> e instanceof com.jetbrains.php.codeInsight.PhpScopeHolder, null);
  }
  /** A condition that holds for elements of one PSI type, so the children it selects are typed. */
  public interface InstanceOfCondition<T extends PsiElement> extends Condition<PsiElement> {
  }
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> java.util.List<T> getChildren(PsiElement element, InstanceOfCondition<T> condition) {
    return getChildren(element, (Condition<? super PsiElement>)condition);
  }

  public static com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment getDocCommentFor(com.jetbrains.php.lang.psi.elements.PhpPsiElement element) {
    PsiElement prev = element == null ? null : getPrevSiblingIgnoreWhitespace(element, true);
    return prev instanceof com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment ? (com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment)prev : null;
  }

  public static java.util.Collection<PhpClass> findClasses(PhpFile file, Condition<? super PhpClass> condition) {
    java.util.List<PhpClass> result = new java.util.ArrayList<>();
    for (PhpClass phpClass : findAllClasses(file)) {
      if (condition.value(phpClass)) result.add(phpClass);
    }
    return result;
  }

  public static <T extends PsiElement> T getPrevSiblingByCondition(PsiElement element, Condition<? super PsiElement> condition) {
    for (PsiElement e = element == null ? null : element.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (condition.value(e)) return (T)e;
    }
    return null;
  }

  public static <T extends PsiElement> T getNextSiblingByCondition(PsiElement element, Condition<? super PsiElement> condition) {
    for (PsiElement e = element == null ? null : element.getNextSibling(); e != null; e = e.getNextSibling()) {
      if (condition.value(e)) return (T)e;
    }
    return null;
  }

  /** The previous sibling that is not whitespace. */
  public static PsiElement getPrevSibling(PsiElement element) {
    return getPrevSiblingIgnoreWhitespace(element, true);
  }

  /** The next sibling that is not whitespace. */
  public static PsiElement getNextSibling(PsiElement element) {
    return getNextSiblingIgnoreWhitespace(element, true);
  }

  /** The reference the element is part of: the element itself or its nearest enclosing reference, past the namespace part of a name. */
  @org.jetbrains.annotations.Nullable
  public static com.jetbrains.php.lang.psi.elements.PhpReference getClassReferenceAt(@org.jetbrains.annotations.Nullable PsiElement element) {
    return getParentByCondition(element, false, e -> e instanceof com.jetbrains.php.lang.psi.elements.PhpReference &&
                                                     !(e instanceof com.jetbrains.php.lang.psi.elements.PhpNamespaceReference));
  }

  public static final com.intellij.openapi.util.Condition<PsiElement> PSI_COMMENT_INSTANCEOF = e -> e instanceof com.intellij.psi.PsiComment;

  public static final com.intellij.openapi.util.Condition<PsiElement> PSI_WHITE_SPACE_INSTANCEOF = e -> e instanceof com.intellij.psi.PsiWhiteSpace;

  /** The next sibling that matches none of the skip conditions. */
  @SafeVarargs
  public static PsiElement getNextSibling(PsiElement element, com.intellij.openapi.util.Condition<? super PsiElement>... skip) {
    PsiElement e = element == null ? null : element.getNextSibling();
    while (e != null && matchesAny(e, skip)) e = e.getNextSibling();
    return e;
  }

  /** The previous sibling that matches none of the skip conditions. */
  @SafeVarargs
  public static PsiElement getPrevSibling(PsiElement element, com.intellij.openapi.util.Condition<? super PsiElement>... skip) {
    PsiElement e = element == null ? null : element.getPrevSibling();
    while (e != null && matchesAny(e, skip)) e = e.getPrevSibling();
    return e;
  }

  private static boolean matchesAny(PsiElement element, com.intellij.openapi.util.Condition<? super PsiElement>[] conditions) {
    for (com.intellij.openapi.util.Condition<? super PsiElement> condition : conditions) {
      if (condition.value(element)) return true;
    }
    return false;
  }
}
