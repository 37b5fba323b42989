// Stand-in for the host platform's PsiLocation: only the members this code base calls.
package com.intellij.execution;

public class PsiLocation<E extends com.intellij.psi.PsiElement> extends Location<E> {
  @Override
  public E getPsiElement() {
    return null;
  }
}
