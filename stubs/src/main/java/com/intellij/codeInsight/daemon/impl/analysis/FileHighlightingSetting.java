// Stand-in for the host platform's FileHighlightingSetting: only the members this code base calls.
package com.intellij.codeInsight.daemon.impl.analysis;

public enum FileHighlightingSetting {
  SKIP_INSPECTION, FORCE_HIGHLIGHTING
}
