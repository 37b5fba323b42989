// Stand-in for the host platform's ProjectFileIndex: only the members this code base calls.
package com.intellij.openapi.roots;

public class ProjectFileIndex {
  /** No modules in this stand-in. */
  public com.intellij.openapi.module.Module getModuleForFile(com.intellij.openapi.vfs.VirtualFile file) {
    return null;
  }

  public boolean isInContent(com.intellij.openapi.vfs.VirtualFile file) {
    return false;
  }

  public boolean isInLibrary(com.intellij.openapi.vfs.VirtualFile file) {
    return false;
  }
}
