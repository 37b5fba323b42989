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

  /** The directory at the relative path below the base, created where missing: the stand-in creates none and stays at the base. */
  public static PsiDirectory createDirectory(java.util.List<String> relativePath, PsiDirectory baseDirectory) {
    return baseDirectory;
  }
}
