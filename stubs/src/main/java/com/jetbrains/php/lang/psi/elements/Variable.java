// Stand-in for the PHP plug-in's Variable: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Variable extends PhpNamedElement, PhpExpression {

  com.jetbrains.php.lang.psi.PhpPsiUtil.InstanceOfCondition<Variable> INSTANCEOF = element -> element instanceof Variable;

  default java.util.Collection<? extends PhpNamedElement> resolveLocal() {
    return java.util.Collections.emptyList();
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
