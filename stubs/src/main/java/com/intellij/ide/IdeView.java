// Stand-in for the host platform's IdeView: only the members this code base calls.
package com.intellij.ide;

public interface IdeView {
  com.intellij.psi.PsiDirectory[] getDirectories();

  com.intellij.psi.PsiDirectory getOrChooseDirectory();

  default void selectElement(com.intellij.psi.PsiElement element) {
  }
}
