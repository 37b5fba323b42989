// Stand-in for the host platform's HighlightInfo: only the members this code base calls.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.HighlightSeverity;

/** A highlighting shown in the editor: severity and description taken from an annotation. */
public class HighlightInfo {
  private final HighlightSeverity mySeverity;
  private final String myDescription;

  private HighlightInfo(HighlightSeverity severity, String description) {
    mySeverity = severity;
    myDescription = description;
  }

  public static HighlightInfo fromAnnotation(@org.jetbrains.annotations.NotNull Annotation annotation) {
    return new HighlightInfo(annotation.getSeverity(), annotation.getMessage());
  }
}
