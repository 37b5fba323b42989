package com.jetbrains.php.refactoring;

import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;

/**
 * Where a refactoring creates a new file: a path relative to a base directory, e.g. "Contracts/Shape.php".
 */
public class PhpFileCreationInfo {
  private final PsiDirectory myBaseDirectory;
  private final String myRelativePath;

  public PhpFileCreationInfo(@NotNull PsiDirectory baseDirectory, @NotNull String relativePath) {
    myBaseDirectory = baseDirectory;
    myRelativePath = relativePath;
  }

  @NotNull
  public PsiDirectory getBaseDirectory() {
    return myBaseDirectory;
  }

  @NotNull
  public String getRelativePath() {
    return myRelativePath;
  }

  @NotNull
  public String getAbsolutePath() {
    return myBaseDirectory.getVirtualFile().getPath() + "/" + myRelativePath;
  }
}
