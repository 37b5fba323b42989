// Stand-in for the host platform's FileContent: only the members this code base calls.
package com.intellij.util.indexing;

public interface FileContent extends com.intellij.openapi.util.UserDataHolder {
  default com.intellij.psi.PsiFile getPsiFile() {
    return null;
  }

  default com.intellij.openapi.project.Project getProject() {
    return null;
  }

  default CharSequence getContentAsText() {
    return "";
  }

  default com.intellij.openapi.vfs.VirtualFile getFile() {
    return null;
  }

  @Override
  default <T> T getUserData(@org.jetbrains.annotations.NotNull com.intellij.openapi.util.Key<T> key) {
    return null;
  }

  @Override
  default <T> void putUserData(@org.jetbrains.annotations.NotNull com.intellij.openapi.util.Key<T> key, T value) {
  }
}
