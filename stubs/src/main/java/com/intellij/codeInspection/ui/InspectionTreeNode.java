// Stand-in for the host platform's InspectionTreeNode: only the members this code base calls.
package com.intellij.codeInspection.ui;

import org.jetbrains.annotations.Nullable;

public class InspectionTreeNode {
  protected InspectionTreeNode(@Nullable InspectionTreeNode parent) {
  }

  public boolean isLeaf() {
    return false;
  }

  protected void visitProblemSeverities(@org.jetbrains.annotations.NotNull gnu.trove.TObjectIntHashMap<com.intellij.codeHighlighting.HighlightDisplayLevel> counter) {
  }

  @Nullable
  public String getTailText() {
    return null;
  }

  protected String calculatePresentableName() {
    return null;
  }
}
