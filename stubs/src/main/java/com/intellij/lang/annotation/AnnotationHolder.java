// Stand-in for the host platform's AnnotationHolder: only the members this code base calls.
package com.intellij.lang.annotation;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public class AnnotationHolder {
  public Annotation createErrorAnnotation(PsiElement element, String message) {
    return new Annotation(HighlightSeverity.ERROR, message);
  }

  public Annotation createErrorAnnotation(ASTNode node, String message) {
    return new Annotation(HighlightSeverity.ERROR, message);
  }

  public Annotation createErrorAnnotation(TextRange range, String message) {
    return new Annotation(HighlightSeverity.ERROR, message);
  }

  public Annotation createWarningAnnotation(PsiElement element, String message) {
    return new Annotation(HighlightSeverity.WARNING, message);
  }

  public Annotation createWarningAnnotation(ASTNode node, String message) {
    return new Annotation(HighlightSeverity.WARNING, message);
  }

  public Annotation createWeakWarningAnnotation(PsiElement element, String message) {
    return new Annotation(HighlightSeverity.WEAK_WARNING, message);
  }

  public Annotation createInfoAnnotation(PsiElement element, String message) {
    return new Annotation(HighlightSeverity.INFORMATION, message);
  }

  public Annotation createInfoAnnotation(ASTNode node, String message) {
    return new Annotation(HighlightSeverity.INFORMATION, message);
  }
}
