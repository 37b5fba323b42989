// Stand-in for the PHP plug-in's PhpMakeStaticHandler: only the members this code base calls.
package com.jetbrains.php.refactoring.makeStatic;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;
import com.jetbrains.php.lang.psi.elements.Method;

public class PhpMakeStaticHandler implements RefactoringActionHandler {
  @Override
  public void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext) {
  }

  @Override
  public void invoke(Project project, PsiElement[] elements, DataContext dataContext) {
  }

  public static String validateTarget(Method method) {
    return null;
  }

  public static void invoke(Method method) {
  }
}
