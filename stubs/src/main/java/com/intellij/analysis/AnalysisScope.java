// Stand-in for the host platform's AnalysisScope: only the members this code base calls.
package com.intellij.analysis;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/** What Inspect Code looks at: the whole project (the files under its folder that have trees) or one file's tree. */
public class AnalysisScope {
  public static final int PROJECT = 1;
  public static final int FILE = 3;

  private final Project myProject;
  private final PsiFile myFile;

  public AnalysisScope(@NotNull Project project) {
    myProject = project;
    myFile = null;
  }

  public AnalysisScope(@NotNull PsiFile file) {
    myProject = file.getProject();
    myFile = file;
  }

  public int getScopeType() {
    return myFile != null ? FILE : PROJECT;
  }

  /** The element lies in one of the scope's files. */
  public boolean contains(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    return file != null && getFiles().contains(file);
  }

  /** Hands each of the scope's files to the visitor. */
  public void accept(@NotNull PsiElementVisitor visitor) {
    for (PsiFile file : getFiles()) visitor.visitFile(file);
  }

  @NotNull
  private List<PsiFile> getFiles() {
    List<PsiFile> files = new ArrayList<>();
    if (myFile != null) {
      files.add(myFile);
      return files;
    }
    String basePath = myProject.getBasePath();
    if (basePath == null) return files;
    try (Stream<Path> paths = Files.walk(Paths.get(basePath))) {
      paths.filter(Files::isRegularFile).sorted().forEach(path -> {
        VirtualFile virtualFile = new CoreLocalVirtualFile(path);
        PsiFile tree = FileViewProvider.findTree(virtualFile);
        if (tree != null) files.add(tree);
      });
    }
    catch (IOException | UncheckedIOException ignored) {
    }
    return files;
  }
}
