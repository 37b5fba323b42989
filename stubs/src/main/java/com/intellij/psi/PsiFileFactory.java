// Stand-in for the host platform's PsiFileFactory: only the members this code base calls.
package com.intellij.psi;

public class PsiFileFactory {
  private static final PsiFileFactory INSTANCE = new PsiFileFactory();

  /** The project's own factory where it has one, else the one of this host. */
  public static PsiFileFactory getInstance(com.intellij.openapi.project.Project project) {
    PsiFileFactory factory = project.getService(PsiFileFactory.class);
    return factory != null ? factory : INSTANCE;
  }

  /** No parser stands behind the stand-in host: no file is created. */
  public PsiFile createFileFromText(@org.jetbrains.annotations.NotNull String name, @org.jetbrains.annotations.NotNull com.intellij.openapi.fileTypes.FileType fileType,
                                    @org.jetbrains.annotations.NotNull CharSequence text, long modificationStamp, boolean eventSystemEnabled) {
    return null;
  }
}
