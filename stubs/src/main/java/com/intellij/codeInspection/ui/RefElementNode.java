// Stand-in for the host platform's RefElementNode: only the members this code base calls.
package com.intellij.codeInspection.ui;

import com.intellij.codeInspection.reference.RefEntity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the node's entity, which may be null, and its presentation.
 */
public class RefElementNode extends InspectionTreeNode {
  @Nullable private final RefEntity myEntity;
  @NotNull private final InspectionToolPresentation myPresentation;

  public RefElementNode(@Nullable RefEntity entity, @NotNull InspectionToolPresentation presentation, @NotNull InspectionTreeNode parent) {
    super(parent);
    myEntity = entity;
    myPresentation = presentation;
  }

  @Nullable
  public RefEntity getElement() {
    return myEntity;
  }

  @NotNull
  public InspectionToolPresentation getPresentation() {
    return myPresentation;
  }
}
