// Stand-in for the host platform's PsiManager: only the members this code base calls.
package com.intellij.psi;

public class PsiManager {
  public static PsiManager getInstance(com.intellij.openapi.project.Project project) {
    return new PsiManager();
  }
  public PsiFile findFile(com.intellij.openapi.vfs.VirtualFile file) {
    return null;
  }

  public PsiDirectory findDirectory(com.intellij.openapi.vfs.VirtualFile file) {
    return null;
  }

  public boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
    return element1 == element2;
  }
}
