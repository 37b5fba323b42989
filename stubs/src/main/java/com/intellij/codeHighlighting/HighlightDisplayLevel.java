// Stand-in for the host platform's HighlightDisplayLevel: only the members this code base calls.
package com.intellij.codeHighlighting;

import com.intellij.lang.annotation.HighlightSeverity;

public class HighlightDisplayLevel {
  public static final HighlightDisplayLevel ERROR = new HighlightDisplayLevel(HighlightSeverity.ERROR);
  public static final HighlightDisplayLevel WARNING = new HighlightDisplayLevel(HighlightSeverity.WARNING);
  public static final HighlightDisplayLevel WEAK_WARNING = new HighlightDisplayLevel(HighlightSeverity.WEAK_WARNING);
  public static final HighlightDisplayLevel DO_NOT_SHOW = new HighlightDisplayLevel(HighlightSeverity.INFORMATION);
  /**
   * Both find methods look only through these four levels, while the platform also knows levels
   * such as INFO and NON_SWITCHABLE_ERROR.
   */
  private static final HighlightDisplayLevel[] LEVELS = {ERROR, WARNING, WEAK_WARNING, DO_NOT_SHOW};
  private final HighlightSeverity mySeverity;

  public HighlightDisplayLevel(HighlightSeverity severity) {
    mySeverity = severity;
  }

  public HighlightSeverity getSeverity() {
    return mySeverity;
  }

  public String getName() {
    return mySeverity.getName();
  }

  public static HighlightDisplayLevel find(HighlightSeverity severity) {
    for (HighlightDisplayLevel level : LEVELS) {
      if (level.mySeverity == severity) return level;
    }
    return null;
  }

  @Override
  public String toString() {
    return getName();
  }

  public static HighlightDisplayLevel find(String name) {
    for (HighlightDisplayLevel level : LEVELS) {
      if (level.getName().equals(name)) return level;
    }
    return null;
  }
}
