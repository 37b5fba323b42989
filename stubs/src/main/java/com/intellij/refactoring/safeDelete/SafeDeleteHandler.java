// Stand-in for the host platform's SafeDeleteHandler: only the members this code base calls.
package com.intellij.refactoring.safeDelete;

/** Deletes elements after checking their usages: the stand-in host's refactoring engine deletes nothing. */
public class SafeDeleteHandler {
  public static void invoke(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project,
                            @org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement[] elements, boolean checkDelegates) {
  }

  public static void invoke(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project,
                            @org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement[] elements, boolean checkDelegates,
                            @org.jetbrains.annotations.Nullable Runnable successRunnable) {
  }
}
