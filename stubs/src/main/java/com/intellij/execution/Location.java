// Stand-in for the host platform's Location: only the members this code base calls.
package com.intellij.execution;

public abstract class Location<E extends com.intellij.psi.PsiElement> {
  public abstract E getPsiElement();
}
