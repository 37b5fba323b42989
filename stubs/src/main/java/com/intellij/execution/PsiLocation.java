// Stand-in for the host platform's PsiLocation: only the members this code base calls.
package com.intellij.execution;

/** The location of a PSI element. */
public class PsiLocation<E extends com.intellij.psi.PsiElement> extends Location<E> {
  private final E myElement;

  public PsiLocation(E element) {
    myElement = element;
  }

  @Override
  public E getPsiElement() {
    return myElement;
  }
}
