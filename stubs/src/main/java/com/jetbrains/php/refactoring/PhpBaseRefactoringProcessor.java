// Stand-in for the PHP plug-in's PhpBaseRefactoringProcessor: only the members this code base calls.
package com.jetbrains.php.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.usageView.UsageInfo;

import java.util.Collection;

public abstract class PhpBaseRefactoringProcessor extends BaseRefactoringProcessor {
  protected PhpBaseRefactoringProcessor(Project project) {
    super(project);
  }

  @Override
  protected void performRefactoring(UsageInfo[] usages) {
    performMainRefactoring(usages);
  }

  protected abstract void performMainRefactoring(UsageInfo[] usages);

  protected boolean forceOptimizeImports() {
    return false;
  }

  /**
   * Empty here, so imports stay as they are; the plug-in optimizes them.
   */
  protected void optimizeImports(PsiFile file) {
  }

  protected void optimizeImports(Collection<PsiFile> files) {
  }
}
