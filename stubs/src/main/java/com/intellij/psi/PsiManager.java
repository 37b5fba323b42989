// Stand-in for the host platform's PsiManager: only the members this code base calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class PsiManager {
  private final Project myProject;

  private PsiManager(Project project) {
    myProject = project;
  }

  public static PsiManager getInstance(com.intellij.openapi.project.Project project) {
    return new PsiManager(project);
  }

  /** A file of this machine, by its name (no tree is built), or null for a folder or a file that isn't there. */
  public PsiFile findFile(com.intellij.openapi.vfs.VirtualFile file) {
    return file == null || !java.nio.file.Files.isRegularFile(java.nio.file.Paths.get(file.getPath()))
           ? null : new LocalPsiFile(myProject, file);
  }

  /** A folder of this machine, or null for a file or a folder that isn't there. */
  public PsiDirectory findDirectory(com.intellij.openapi.vfs.VirtualFile file) {
    return file == null || !java.nio.file.Files.isDirectory(java.nio.file.Paths.get(file.getPath()))
           ? null : new LocalPsiDirectory(myProject, file);
  }

  public boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
    return element1 == element2;
  }

  /** A file or folder of this machine in the project. */
  private abstract static class LocalItem {
    private final Project myProject;
    private final VirtualFile myFile;

    private LocalItem(Project project, VirtualFile file) {
      myProject = project;
      myFile = file;
    }

    public Project getProject() {
      return myProject;
    }

    public VirtualFile getVirtualFile() {
      return myFile;
    }

    public String getName() {
      return myFile.getName();
    }
  }

  private static final class LocalPsiFile extends LocalItem implements PsiFile {
    private LocalPsiFile(Project project, VirtualFile file) {
      super(project, file);
    }

    @Override
    public PsiFile getContainingFile() {
      return this;
    }
  }

  private static final class LocalPsiDirectory extends LocalItem implements PsiDirectory {
    private LocalPsiDirectory(Project project, VirtualFile file) {
      super(project, file);
    }
  }
}
