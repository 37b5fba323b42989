// Stand-in for the host platform's CommonRefactoringUtil: only the members this code base calls.
package com.intellij.refactoring.util;

public class CommonRefactoringUtil {
  /** Shown by this console host as one line on the standard error stream: title and message. */
  public static void showErrorHint(com.intellij.openapi.project.Project project, com.intellij.openapi.editor.Editor editor, String message,
                                   String title, String helpId) {
    showErrorMessage(title, message, helpId, project);
  }

  /** Shown by this console host as Messages' error dialogs are: one line on the standard error stream, title and message. */
  public static void showErrorMessage(String title, String message, String helpId, com.intellij.openapi.project.Project project) {
    com.intellij.openapi.ui.Messages.showErrorDialog(project, message, title);
  }

  public static boolean checkReadOnlyStatusRecursively(com.intellij.openapi.project.Project project,
                                                       java.util.Collection<? extends com.intellij.psi.PsiElement> elements,
                                                       boolean notifyOnFail) {
    return true;
  }

  public static class RefactoringErrorHintException extends RuntimeException {
    public RefactoringErrorHintException(String message) {
      super(message);
    }
  }
}
