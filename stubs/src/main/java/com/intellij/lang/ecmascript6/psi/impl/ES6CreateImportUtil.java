// Stand-in for the JavaScript plug-in's ES6CreateImportUtil: only the members this code base calls.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6CreateImportUtil {
  @NotNull
  public static GlobalSearchScope createSymbolToImportSearchScope(@NotNull Project project, @Nullable PsiElement context) {
    return GlobalSearchScope.allScope(project);
  }

  /**
   * This stub always answers false, whereas the JavaScript plug-in checks the element against the
   * import place.
   */
  public static boolean isAvailableForImport(@NotNull JSElement element, @NotNull JSImportPlaceInfo info) {
    return false;
  }

  public static boolean isAcceptableExportSpecifier(@NotNull ES6ExportSpecifier specifier) {
    return false;
  }

  @Nullable
  public static PsiElement getExternalModuleScope(@Nullable PsiElement context) {
    return null;
  }

  @Nullable
  public static Pair<VirtualFile, VirtualFile> findParentLibraryDirectory(@NotNull Project project, @Nullable VirtualFile file, @NotNull String[] libraryNames) {
    return null;
  }

  @Nullable
  public static JSModuleNameInfo getExternalFileModuleName(@NotNull JSElement element, @NotNull PsiFile place, boolean forImport) {
    return null;
  }
}
