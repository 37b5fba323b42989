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
}
