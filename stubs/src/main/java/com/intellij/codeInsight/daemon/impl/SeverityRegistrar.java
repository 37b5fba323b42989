// Stand-in for the host platform's SeverityRegistrar: only the members this code base calls.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.markup.TextAttributes;

/** The severities: the standard ones, with no colours of their own. */
public class SeverityRegistrar {
  private static final SeverityRegistrar ourInstance = new SeverityRegistrar();
  private static final HighlightSeverity[] SEVERITIES =
    {HighlightSeverity.ERROR, HighlightSeverity.WARNING, HighlightSeverity.WEAK_WARNING, HighlightSeverity.INFORMATION};

  public static SeverityRegistrar getSeverityRegistrar(com.intellij.openapi.project.Project project) {
    return ourInstance;
  }

  public HighlightSeverity getSeverity(String name) {
    for (HighlightSeverity severity : SEVERITIES) {
      if (severity.getName().equals(name)) return severity;
    }
    return null;
  }

  public TextAttributes getTextAttributesBySeverity(HighlightSeverity severity) {
    return null;
  }
}
