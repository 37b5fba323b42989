// Stand-in for the host platform's PsiElementListCellRenderer: only the members this code base calls.
package com.intellij.ide.util;

import com.intellij.psi.PsiElement;

public abstract class PsiElementListCellRenderer<T extends PsiElement> {
  public abstract String getElementText(T element);
  protected abstract String getContainerText(T element, String name);
}
