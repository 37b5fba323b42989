// Stand-in for the PHP plug-in's PhpRefSearchScopeUtil: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference.util;

import com.intellij.analysis.AnalysisScope;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The dead-code search scopes: the stand-in host has no libraries, so scopes pass through. */
public class PhpRefSearchScopeUtil {
  @NotNull
  public static GlobalSearchScope filterNonLibrary(@NotNull GlobalSearchScope scope) {
    return scope;
  }

  /** A file of PHP's own built-in declarations. */
  public static boolean isByBuiltInLibrary(@Nullable VirtualFile file) {
    return false;
  }

  /** Whether the analysed scope covers the whole project, so every reference was seen. */
  public static boolean wasAllTraversed(@NotNull Project project, @Nullable AnalysisScope scope) {
    return false;
  }
}
