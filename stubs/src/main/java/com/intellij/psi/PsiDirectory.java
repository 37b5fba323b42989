// Stand-in for the host platform's PsiDirectory: only the members this code base calls; a folder of the disk behind its virtual file.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public interface PsiDirectory extends PsiElement, PsiNamedElement {
  default com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
    return null;
  }

  /** The folder of that name inside this one, or null when there is none. */
  default PsiDirectory findSubdirectory(String name) {
    VirtualFile child = getVirtualFile() == null ? null : getVirtualFile().findChild(name);
    return child == null ? null : PsiManager.getInstance(getProject()).findDirectory(child);
  }

  /** Makes the folder of that name inside this one. */
  default PsiDirectory createSubdirectory(String name) throws IncorrectOperationException {
    try {
      Path path = Files.createDirectories(Paths.get(getVirtualFile().getPath(), name));
      return PsiManager.getInstance(getProject()).findDirectory(new CoreLocalVirtualFile(path));
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e.getMessage());
    }
  }

  /**
   * Writes a file's text into this folder under the file's name; the file then stands for the one on the disk. A name the
   * folder already holds is refused.
   */
  @Override
  default PsiElement add(PsiElement element) throws IncorrectOperationException {
    if (!(element instanceof PsiFile)) throw new IncorrectOperationException("Only a file can be added to a directory");
    PsiFile file = (PsiFile)element;
    try {
      Path path = Files.writeString(Paths.get(getVirtualFile().getPath(), file.getName()), file.getText(), StandardCharsets.UTF_8,
                                    StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
      FileViewProvider.bind(file, new CoreLocalVirtualFile(path));
      return file;
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e.getMessage());
    }
  }
}
