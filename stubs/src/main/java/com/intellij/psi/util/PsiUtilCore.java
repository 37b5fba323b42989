// Stand-in for the host platform's PsiUtilCore: only the members this code base calls.
package com.intellij.psi.util;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;

import org.jetbrains.annotations.Nullable;

public class PsiUtilCore {
  /** The element's own file for a file or directory, else the file of its containing file. */
  @Nullable
  public static VirtualFile getVirtualFile(@Nullable PsiElement element) {
    if (element == null) return null;
    if (element instanceof PsiFileSystemItem) return ((PsiFileSystemItem)element).getVirtualFile();
    if (element instanceof PsiDirectory) return ((PsiDirectory)element).getVirtualFile();
    PsiFile file = element.getContainingFile();
    return file == null ? null : file.getVirtualFile();
  }
  public static PsiElement[] toPsiElementArray(java.util.Collection<? extends PsiElement> collection) {
    return collection.toArray(new PsiElement[0]);
  }
  @Nullable
  public static com.intellij.psi.tree.IElementType getElementType(@Nullable com.intellij.lang.ASTNode node) {
    return node == null ? null : node.getElementType();
  }
  @Nullable
  public static com.intellij.psi.tree.IElementType getElementType(@Nullable PsiElement element) {
    return element == null ? null : getElementType(element.getNode());
  }

  /** The leaf at the offset, or the file itself when there is none. */
  @org.jetbrains.annotations.NotNull
  public static PsiElement getElementAtOffset(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiFile file, int offset) {
    PsiElement element = file.findElementAt(offset);
    return element != null ? element : file;
  }
}
