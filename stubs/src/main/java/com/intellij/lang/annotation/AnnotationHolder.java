// Stand-in for the host platform's AnnotationHolder: only the members this code base calls.
package com.intellij.lang.annotation;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public class AnnotationHolder {
  public Annotation createErrorAnnotation(PsiElement element, String message) {
    return record(HighlightSeverity.ERROR, element, message);
  }

  public Annotation createErrorAnnotation(ASTNode node, String message) {
    return record(HighlightSeverity.ERROR, node.getPsi(), message);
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
    return record(new Annotation(null, severity, message), range);
  }

  /** An annotation on an element (null for a node with no PSI) keeps it and stands at its range. */
  private Annotation record(HighlightSeverity severity, PsiElement element, String message) {
    return record(new Annotation(element, severity, message), element == null ? null : element.getTextRange());
  }

  private Annotation record(Annotation annotation, TextRange range) {
    annotation.setTextRange(range);
    myRecorded.add(annotation);
    return annotation;
  }

  /** The annotations made, in order; one made on an element stands at the element's range (a file-level one at its file's). */
  public java.util.List<Annotation> getRecordedAnnotations() {
    return myRecorded;
  }

  public Annotation createWarningAnnotation(PsiElement element, String message) {
    return record(HighlightSeverity.WARNING, element, message);
  }

  public Annotation createWarningAnnotation(ASTNode node, String message) {
    return record(HighlightSeverity.WARNING, node.getPsi(), message);
  }

  public Annotation createWeakWarningAnnotation(PsiElement element, String message) {
    return record(HighlightSeverity.WEAK_WARNING, element, message);
  }

  public Annotation createInfoAnnotation(PsiElement element, String message) {
    return record(HighlightSeverity.INFORMATION, element, message);
  }

  public Annotation createInfoAnnotation(ASTNode node, String message) {
    return record(HighlightSeverity.INFORMATION, node.getPsi(), message);
  }
}
