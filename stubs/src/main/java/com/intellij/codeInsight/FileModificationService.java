// Stand-in for the host platform's FileModificationService: only the members this code base calls.
package com.intellij.codeInsight;

public class FileModificationService {
  private static final FileModificationService ourInstance = new FileModificationService();

  public static FileModificationService getInstance() {
    return ourInstance;
  }

  public boolean prepareFileForWrite(com.intellij.psi.PsiFile file) {
    return file != null;
  }
}
