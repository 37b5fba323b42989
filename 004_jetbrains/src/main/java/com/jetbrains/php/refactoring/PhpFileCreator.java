package com.jetbrains.php.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.lang.PhpFileType;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * New PHP files and their folders, below a base directory, for the refactorings that create a file.
 */
public final class PhpFileCreator {
  private PhpFileCreator() {
  }

  /**
   * Writes "&lt;?php" and the content into the file at the relative path below the base directory,
   * e.g. "Contracts/Shape.php", making the folders on the way; gives back that file's PSI file, or
   * null when the text makes none or the folder refuses it (a file of that name is already there).
   */
  @Nullable
  public static PsiFile createPhpFileWithContent(@NotNull Project project, @NotNull PsiDirectory baseDirectory,
                                                 @NotNull String relativePath, @NotNull PsiElement content) {
    List<String> names = Arrays.asList(relativePath.replace('\\', '/').split("/"));
    String fileName = names.get(names.size() - 1);
    PsiFile file = PsiFileFactory.getInstance(project)
      .createFileFromText(fileName, PhpFileType.INSTANCE, "<?php\n" + content.getText(), System.currentTimeMillis(), false);
    try {
      return file == null ? null : (PsiFile)createDirectory(names, baseDirectory).add(file);
    }
    catch (IncorrectOperationException e) {
      return null;
    }
  }

  /**
   * The folder of the file at the relative path, one name a level below the base directory, the last name the file's:
   * ["Contracts", "Shape.php"] gives the folder Contracts. Missing folders are made.
   */
  @NotNull
  public static PsiDirectory createDirectory(@NotNull List<String> relativePath, @NotNull PsiDirectory baseDirectory) {
    PsiDirectory directory = baseDirectory;
    for (String name : relativePath.subList(0, relativePath.size() - 1)) {
      PsiDirectory subdirectory = directory.findSubdirectory(name);
      directory = subdirectory != null ? subdirectory : directory.createSubdirectory(name);
    }
    return directory;
  }
}
