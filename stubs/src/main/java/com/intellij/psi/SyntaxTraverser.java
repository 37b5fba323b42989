// Stand-in for the host platform's SyntaxTraverser: only the members this code base calls.
package com.intellij.psi;

import java.util.Set;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.ArrayList;
import com.intellij.openapi.util.Condition;
public class SyntaxTraverser<T> implements Iterable<T> {
  private final List<T> myElements;

  private SyntaxTraverser(List<T> elements) {
    myElements = elements;
  }

  /** Every element of the tree under the root (the root first, then its children depth first); none for a null root. */
  public static SyntaxTraverser<PsiElement> psiTraverser(PsiElement root) {
    List<PsiElement> elements = new ArrayList<>();
    if (root != null) collect(root, elements);
    return new SyntaxTraverser<>(elements);
  }

  private static void collect(PsiElement element, List<PsiElement> into) {
    into.add(element);
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      collect(child, into);
    }
  }

  /** Every node of the AST under the root, in the order the traversal gives; none for a null root. */
  public static SyntaxTraverser<com.intellij.lang.ASTNode> astTraverser(com.intellij.lang.ASTNode root) {
    List<com.intellij.lang.ASTNode> elements = new ArrayList<>();
    if (root != null) collect(root, elements);
    return new SyntaxTraverser<>(elements);
  }

  private static void collect(com.intellij.lang.ASTNode node, List<com.intellij.lang.ASTNode> into) {
    into.add(node);
    for (com.intellij.lang.ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      collect(child, into);
    }
  }

  public SyntaxTraverser<T> traverse(com.intellij.util.containers.TreeTraversal traversal) {
    return this;
  }

  public <C> SyntaxTraverser<C> filter(Class<C> type) {

    List<C> result = new ArrayList<>();
    for (T t : myElements) {
      if (type.isInstance(t)) result.add(type.cast(t));
    }
    return new SyntaxTraverser<>(result);
  }

  public SyntaxTraverser<T> filter(Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T t : myElements) {
      if (condition.value(t)) result.add(t);
    }
    return new SyntaxTraverser<>(result);
  }

  public List<T> toList() {
    return new ArrayList<>(myElements);
  }

  public Set<T> toSet() {
    return new LinkedHashSet<>(myElements);
  }

  @Override
  public Iterator<T> iterator() {
    return myElements.iterator();
  }
}
