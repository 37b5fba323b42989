// Stand-in for the host platform's PsiTreeElementBase: only the members this code base calls.
package com.intellij.ide.structureView.impl.common;

public abstract class PsiTreeElementBase<T extends com.intellij.psi.PsiElement> implements com.intellij.ide.structureView.StructureViewTreeElement {
  private final T myElement;

  protected PsiTreeElementBase(T element) {
    myElement = element;
  }

  public T getElement() {
    return myElement;
  }

  @Override
  public Object getValue() {
    return myElement;
  }

  @org.jetbrains.annotations.NotNull
  public abstract java.util.Collection<com.intellij.ide.structureView.StructureViewTreeElement> getChildrenBase();

  public abstract String getPresentableText();

  /**
   * Always null here; the host returns the element's own icon.
   */
  public javax.swing.Icon getIcon(boolean open) {
    return null;
  }
}
