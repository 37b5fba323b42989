// Stand-in for the PHP plug-in's PhpRemoveAllStatementsQuickFix: only the members this code base calls.
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class PhpRemoveAllStatementsQuickFix implements LocalQuickFix {
  protected PhpRemoveAllStatementsQuickFix(String name, IElementType delimiter) {
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return "";
  }

  protected abstract List<PsiElement> getElementsToRemove(PsiElement element);

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
  }
}
