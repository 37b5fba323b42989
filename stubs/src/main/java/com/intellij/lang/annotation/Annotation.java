// Stand-in for the host platform's Annotation: only the members this code base calls.
package com.intellij.lang.annotation;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public class Annotation {
  private final HighlightSeverity mySeverity;
  private final String myMessage;

  public Annotation(HighlightSeverity severity, String message) {
    mySeverity = severity;
    myMessage = message;
  }

  public HighlightSeverity getSeverity() {
    return mySeverity;
  }

  public String getMessage() {
    return myMessage;
  }

  public void setTextAttributes(TextAttributesKey key) {
  }

  private com.intellij.openapi.util.TextRange myTextRange;

  /** Where the annotation stands in the file, when the holder knew it. */
  public com.intellij.openapi.util.TextRange getTextRange() {
    return myTextRange;
  }

  public void setTextRange(com.intellij.openapi.util.TextRange range) {
    myTextRange = range;
  }

  public void setEnforcedTextAttributes(com.intellij.openapi.editor.markup.TextAttributes attributes) {
  }

  public void setFileLevelAnnotation(boolean isFileLevelAnnotation) {
  }

  public void setNeedsUpdateOnTyping(boolean b) {
  }
  public void registerFix(com.intellij.codeInsight.intention.IntentionAction fix) {
  }

  public void setHighlightType(com.intellij.codeInspection.ProblemHighlightType highlightType) {
  }

  /** The element the annotation was created on: the stand-in holder does not keep it. */
  public com.intellij.psi.PsiElement getElement() {
    return null;
  }

  public void registerFix(@org.jetbrains.annotations.NotNull com.intellij.codeInspection.LocalQuickFix fix, com.intellij.openapi.util.TextRange range,
                          com.intellij.codeInsight.daemon.HighlightDisplayKey key, @org.jetbrains.annotations.NotNull com.intellij.codeInspection.ProblemDescriptor problemDescriptor) {
  }
}
