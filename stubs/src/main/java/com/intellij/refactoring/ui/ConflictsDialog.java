// Stand-in for the host platform's ConflictsDialog: only the members this code base calls.
package com.intellij.refactoring.ui;

public class ConflictsDialog extends com.intellij.openapi.ui.DialogWrapper {
  public ConflictsDialog(com.intellij.openapi.project.Project project, com.intellij.util.containers.MultiMap<com.intellij.psi.PsiElement, String> conflicts,
                         Runnable doRefactoringRunnable) {
    super(project);
  }

  @Override
  protected javax.swing.JComponent createCenterPanel() {
    return null;
  }
}
