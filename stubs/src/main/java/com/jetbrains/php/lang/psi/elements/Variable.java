// Stand-in for the PHP plug-in's Variable: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

/** A variable, as the product's PSI has it: a named element and a reference. */
public interface Variable extends PhpNamedElement, PhpReference {

  com.jetbrains.php.lang.psi.PhpPsiUtil.InstanceOfCondition<Variable> INSTANCEOF = element -> element instanceof Variable;

  default java.util.Collection<? extends PhpNamedElement> resolveLocal() {
    return java.util.Collections.emptyList();
  }

  @Override
  default String getFQN() {
    return PhpNamedElement.super.getFQN();
  }

  @Override
  default CharSequence getNameCS() {
    return PhpNamedElement.super.getNameCS();
  }

  @Override
  default String getNamespaceName() {
    return PhpNamedElement.super.getNamespaceName();
  }

  @Override
  default com.intellij.lang.ASTNode getNameNode() {
    return PhpNamedElement.super.getNameNode();
  }

  default boolean isDeclaration() {
    return false;
  }

  default boolean canReadName() {
    return false;
  }

  default com.intellij.psi.PsiElement resolve() {
    return null;
  }
}
