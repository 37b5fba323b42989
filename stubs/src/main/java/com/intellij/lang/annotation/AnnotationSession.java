// Stand-in for the host platform's AnnotationSession: only the members this code base calls.
package com.intellij.lang.annotation;

public class AnnotationSession {
  public AnnotationSession(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiFile file) {
  }
}
