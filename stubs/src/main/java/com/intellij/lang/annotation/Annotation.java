// Stand-in for the host platform's Annotation: only the members this code base calls.
package com.intellij.lang.annotation;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public class Annotation {
  private final HighlightSeverity mySeverity;
  private final String myMessage;
  private TextAttributesKey myTextAttributes;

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
    myTextAttributes = key;
  }
}
