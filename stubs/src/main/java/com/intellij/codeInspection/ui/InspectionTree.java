// Stand-in for the host platform's InspectionTree: only the members this code base calls.
package com.intellij.codeInspection.ui;

/** The results tree: its model and the elements selected in it (none: the stand-in host shows no tree). */
public class InspectionTree {
  private final InspectionTreeModel myModel = new InspectionTreeModel();

  @org.jetbrains.annotations.NotNull
  public InspectionTreeModel getInspectionTreeModel() {
    return myModel;
  }

  @org.jetbrains.annotations.NotNull
  public com.intellij.codeInspection.reference.RefEntity[] getSelectedElements() {
    return new com.intellij.codeInspection.reference.RefEntity[0];
  }
}
