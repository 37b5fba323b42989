// Stand-in for the host platform's PsiDirectory: only the members this code base calls.
package com.intellij.psi;

public interface PsiDirectory extends PsiElement {
  default com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
    return null;
  }
}
