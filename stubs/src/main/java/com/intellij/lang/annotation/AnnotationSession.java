// Stand-in for the host platform's AnnotationSession: only the members this code base calls.
package com.intellij.lang.annotation;

public class AnnotationSession {
  private final com.intellij.psi.PsiFile myFile;

  public AnnotationSession(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiFile file) {
    myFile = file;
  }

  public com.intellij.psi.PsiFile getFile() {
    return myFile;
  }
}
