// Stand-in for the host platform's SafeDeleteHandler: only the members this code base calls.
package com.intellij.refactoring.safeDelete;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Deletes elements after checking their usages. The headless host answers its dialog as a user who accepts (OK), and
 * one who goes on past the usages found, so the elements are deleted from their trees.
 */
public class SafeDeleteHandler {
  public static void invoke(@NotNull Project project, @NotNull PsiElement[] elements, boolean checkDelegates) {
    invoke(project, elements, checkDelegates, null);
  }

  /** Deletes the elements in one write action, then runs the success callback. */
  public static void invoke(@NotNull Project project, @NotNull PsiElement[] elements, boolean checkDelegates, @Nullable Runnable successRunnable) {
    ApplicationManager.getApplication().runWriteAction(() -> {
      for (PsiElement element : elements) {
        if (element.isValid()) element.delete();
      }
    });
    if (successRunnable != null) successRunnable.run();
  }
}
