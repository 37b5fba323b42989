// Stand-in for the host platform's RefactoringDialog: only the members this code base calls.
package com.intellij.refactoring.ui;

public abstract class RefactoringDialog extends com.intellij.openapi.ui.DialogWrapper {
  protected final com.intellij.openapi.project.Project myProject;

  protected RefactoringDialog(com.intellij.openapi.project.Project project, boolean canBeParent) {
    super(project, canBeParent);
    myProject = project;
  }

  protected abstract void doAction();

  /** This headless host answers as a user who presses Refactor: the dialog's own action checks and closes it, or shows its error. */
  @Override
  public void show() {
    doAction();
  }

  protected boolean hasPreviewButton() {
    return true;
  }

  protected javax.swing.Action getRefactorAction() {
    return null;
  }
}
