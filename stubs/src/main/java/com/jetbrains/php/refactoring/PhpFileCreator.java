// Stand-in for the PHP plug-in's PhpFileCreator: only the members this code base calls.
package com.jetbrains.php.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class PhpFileCreator {
  public static PsiFile createPhpFileWithContent(Project project, PsiDirectory baseDirectory, String relativePath, PsiElement content) {
    return null;
  }
}
