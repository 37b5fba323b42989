// Stand-in for the host platform's BaseRefactoringProcessor: only the members this code base calls.
package com.intellij.refactoring;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.util.containers.MultiMap;

public abstract class BaseRefactoringProcessor {
  protected final Project myProject;

  protected BaseRefactoringProcessor(Project project) {
    myProject = project;
  }

  protected abstract UsageViewDescriptor createUsageViewDescriptor(UsageInfo[] usages);

  protected abstract UsageInfo[] findUsages();

  protected abstract void performRefactoring(UsageInfo[] usages);

  protected abstract String getCommandName();

  protected boolean preprocessUsages(Ref<UsageInfo[]> refUsages) {
    return true;
  }

  protected boolean showConflicts(MultiMap<PsiElement, String> conflicts, UsageInfo[] usages) {
    return conflicts.isEmpty();
  }

  /**
   * Finds the usages, lets the processor check them (conflicts, read-only files) and, when it goes
   * on, performs the refactoring in one command; the stand-in host shows no preview.
   */
  public void run() {
    Ref<UsageInfo[]> usages = Ref.create(findUsages());
    if (preprocessUsages(usages)) {
      CommandProcessor.getInstance().executeCommand(myProject, () -> ApplicationManager.getApplication().runWriteAction(
        () -> performRefactoring(usages.get())), getCommandName(), null);
    }
  }
}
