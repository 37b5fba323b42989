// Stand-in for the host platform's ModuleUtilCore: only the members this code base calls.
package com.intellij.openapi.module;

public class ModuleUtilCore {
  @org.jetbrains.annotations.Nullable
  public static com.intellij.openapi.module.Module findModuleForPsiElement(@org.jetbrains.annotations.Nullable com.intellij.psi.PsiElement element) {
    return null;
  }

  /** A file under the project's folder belongs to the project. */
  public static boolean projectContainsFile(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project,
                                            @org.jetbrains.annotations.Nullable com.intellij.openapi.vfs.VirtualFile file, boolean isLibraryElement) {
    String basePath = project.getBasePath();
    return basePath != null && file != null && com.intellij.openapi.util.io.FileUtil.isAncestor(basePath, file.getPath(), false);
  }
}
