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
    return record(HighlightSeverity.ERROR, range, message);
  }

  public Annotation createWarningAnnotation(TextRange range, String message) {
    return record(HighlightSeverity.WARNING, range, message);
  }

  public Annotation createWeakWarningAnnotation(TextRange range, String message) {
    return record(HighlightSeverity.WEAK_WARNING, range, message);
  }

  public Annotation createInfoAnnotation(TextRange range, String message) {
    return record(HighlightSeverity.INFORMATION, range, message);
  }

  private final java.util.List<Annotation> myRecorded = new java.util.ArrayList<>();

  private Annotation record(HighlightSeverity severity, TextRange range, String message) {
    Annotation annotation = new Annotation(severity, message);
    annotation.setTextRange(range);
    myRecorded.add(annotation);
    return annotation;
  }

  /** The annotations made on a range (a file-level one on its file's range), in order. */
  public java.util.List<Annotation> getRecordedAnnotations() {
    return myRecorded;
  }

  public Annotation createWarningAnnotation(PsiElement element, String message) {
    return record(HighlightSeverity.WARNING, element.getTextRange(), message);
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
