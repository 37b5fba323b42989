// Stand-in for the host platform's PsiNavigationSupport: only the members this code base calls.
package com.intellij.ide.util;

public class PsiNavigationSupport {
  private static final PsiNavigationSupport ourInstance = new PsiNavigationSupport();

  public static PsiNavigationSupport getInstance() {
    return ourInstance;
  }

  public com.intellij.pom.Navigatable createNavigatable(com.intellij.openapi.project.Project project, com.intellij.openapi.vfs.VirtualFile file,
                                                        int offset) {
    return new com.intellij.pom.Navigatable() {
    };
  }
}
