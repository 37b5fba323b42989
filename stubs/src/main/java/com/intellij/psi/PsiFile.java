// Stand-in for the host platform's PsiFile: only the members this code base calls.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiFile extends PsiElement, PsiNamedElement {
  /** The file of the disk that this tree stands for; null for a tree made from text only. */
  default com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
    return getViewProvider().getVirtualFile();
  }

  @Nullable
  default PsiElement findElementAt(int offset) {
    return null;
  }
  default FileViewProvider getViewProvider() {
    return new FileViewProvider(this);
  }

  /** A file's parent is its directory. */
  @Override
  default PsiDirectory getParent() {
    return null;
  }

  default PsiDirectory getContainingDirectory() {
    return getParent();
  }

  default PsiReference findReferenceAt(int offset) {
    return null;
  }
}
