// Stand-in for the host platform's FilenameIndex: only the members this code base calls.
package com.intellij.psi.search;

public class FilenameIndex {
  public static java.util.Collection<com.intellij.openapi.vfs.VirtualFile> getVirtualFilesByName(com.intellij.openapi.project.Project project, String name,
                                                                                                 GlobalSearchScope scope) {
    return java.util.Collections.emptyList();
  }
}
