// Stand-in for the host platform's GlobalSearchScope: only the members this code base calls.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/** A project's scope (the files under its folder), a folder's (the files under it, to a depth) or one file's. */
public class GlobalSearchScope extends SearchScope {
  private final Project myProject;
  private final VirtualFile myFile;
  private final int myDepth;

  public GlobalSearchScope() {
    this(null, null);
  }

  private GlobalSearchScope(Project project, VirtualFile file) {
    this(project, file, Integer.MAX_VALUE);
  }

  GlobalSearchScope(Project project, VirtualFile file, int depth) {
    myProject = project;
    myFile = file;
    myDepth = depth;
  }

  @NotNull
  public static GlobalSearchScope allScope(@NotNull Project project) {
    return new GlobalSearchScope(project, null);
  }
  /** A scope made with no project or file holds every file, so it gives the other; other scopes are not told apart here. */
  @NotNull
  public GlobalSearchScope intersectWith(@NotNull GlobalSearchScope scope) {
    return myProject == null && myFile == null ? scope : this;
  }

  @NotNull
  public static GlobalSearchScope fileScope(@NotNull com.intellij.psi.PsiFile file) {
    return new GlobalSearchScope(file.getProject(), file.getVirtualFile());
  }

  /** A file's scope holds that file; other scopes are not told apart in this stand-in: they hold every file. */
  public boolean contains(@NotNull com.intellij.openapi.vfs.VirtualFile file) {
    return myFile == null || myFile.equals(file);
  }

  /** The files of this machine in the scope: its one file, else those under its folder or the project's. */
  List<VirtualFile> getFiles() {
    if (myFile != null && !myFile.isDirectory()) return List.of(myFile);
    String basePath = myFile != null ? myFile.getPath() : myProject == null ? null : myProject.getBasePath();
    if (basePath == null) return List.of();
    try (Stream<Path> paths = Files.walk(Paths.get(basePath), myDepth)) {
      return paths.filter(Files::isRegularFile).map(CoreLocalVirtualFile::new).collect(Collectors.toList());
    }
    catch (IOException | UncheckedIOException e) {
      return List.of();
    }
  }
}
