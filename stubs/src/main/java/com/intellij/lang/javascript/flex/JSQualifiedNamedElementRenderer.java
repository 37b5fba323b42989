// Stand-in for the JavaScript plug-in's JSQualifiedNamedElementRenderer: only the members this code base calls.
package com.intellij.lang.javascript.flex;

import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSQualifiedNamedElementRenderer<T extends PsiElement> extends PsiElementListCellRenderer<T> {
  @Override
  public String getElementText(T element) {
    return getQualifiedName(element);
  }

  @Override
  protected String getContainerText(T element, String name) {
    return getContainerText(element);
  }

  @Nullable
  public static String getContainerText(@NotNull PsiElement element) {
    VirtualFile file = PsiUtilCore.getVirtualFile(element);
    return file == null ? null : "(" + file.getName() + ")";
  }

  @Nullable
  public static String getQualifiedName(@NotNull PsiElement element) {
    return element instanceof JSQualifiedNamedElement ? ((JSQualifiedNamedElement)element).getQualifiedName()
           : element instanceof PsiNamedElement ? ((PsiNamedElement)element).getName() : null;
  }
}
