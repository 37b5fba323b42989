// Stand-in for the PHP plug-in's PhpExtractInterfaceHandler: only the members this code base calls.
package com.jetbrains.php.refactoring.extract.extractInterface;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;

public class PhpExtractInterfaceHandler implements RefactoringActionHandler {
  public static final String REFACTORING_NAME = "Extract Interface";

  @Override
  public void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext) {
  }

  @Override
  public void invoke(Project project, PsiElement[] elements, DataContext dataContext) {
  }
}
