// Stand-in for the host platform's InspectionTreeNode: only the members this code base calls.
package com.intellij.codeInspection.ui;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;

/** A node of the inspection results tree. */
public class InspectionTreeNode {
  @Nullable private final InspectionTreeNode myParent;
  private final List<InspectionTreeNode> myChildren = new ArrayList<>();

  protected InspectionTreeNode(@Nullable InspectionTreeNode parent) {
    myParent = parent;
    if (parent != null) parent.myChildren.add(this);
  }

  @Nullable
  public InspectionTreeNode getParent() {
    return myParent;
  }

  public List<InspectionTreeNode> getChildren() {
    return myChildren;
  }

  public boolean isLeaf() {
    return myChildren.isEmpty();
  }

  /** Adds each problem level of the node and its children to the counter. */
  protected void visitProblemSeverities(@org.jetbrains.annotations.NotNull gnu.trove.TObjectIntHashMap<com.intellij.codeHighlighting.HighlightDisplayLevel> counter) {
    for (InspectionTreeNode child : myChildren) child.visitProblemSeverities(counter);
  }

  @Nullable
  public String getTailText() {
    return null;
  }

  protected String calculatePresentableName() {
    return toString();
  }
}
