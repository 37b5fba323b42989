// Stand-in for the host platform's PsiFileSystemItem: only the members this code base calls.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;

public interface PsiFileSystemItem extends PsiNamedElement {
  default boolean isDirectory() {
    return false;
  }

  @Nullable
  default VirtualFile getVirtualFile() {
    return null;
  }
}
