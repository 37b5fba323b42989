// Stand-in for the host platform's GlobalSearchScope: only the members this code base calls.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class GlobalSearchScope extends SearchScope {
  @NotNull
  public static GlobalSearchScope allScope(@NotNull Project project) {
    return new GlobalSearchScope();
  }
  /** Scopes are not told apart in this stand-in. */
  @NotNull
  public GlobalSearchScope intersectWith(@NotNull GlobalSearchScope scope) {
    return this;
  }

  @NotNull
  public static GlobalSearchScope fileScope(@NotNull com.intellij.psi.PsiFile file) {
    return new GlobalSearchScope();
  }

  /** Scopes are not told apart in this stand-in: every file is in every scope. */
  public boolean contains(@NotNull com.intellij.openapi.vfs.VirtualFile file) {
    return true;
  }
}
