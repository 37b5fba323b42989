package com.jetbrains.php.lang.inspections.reference.util;

import com.intellij.analysis.AnalysisScope;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The search scopes of the dead-code checks. */
public class PhpRefSearchScopeUtil {
  /** The part of the scope outside libraries; a project here has no libraries, so that is the whole scope. */
  @NotNull
  public static GlobalSearchScope filterNonLibrary(@NotNull GlobalSearchScope scope) {
    return scope;
  }

  /** A file of PHP's own built-in declarations, which come with the IDE: none of a project's files is one. */
  public static boolean isByBuiltInLibrary(@Nullable VirtualFile file) {
    return false;
  }

  /** The analysed scope is the whole project, so every reference between its elements is in the graph. */
  public static boolean wasAllTraversed(@NotNull Project project, @Nullable AnalysisScope scope) {
    return scope != null && scope.getScopeType() == AnalysisScope.PROJECT;
  }
}
