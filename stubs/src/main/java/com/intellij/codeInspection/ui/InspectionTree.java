// Stand-in for the host platform's InspectionTree: only the members this code base calls.
package com.intellij.codeInspection.ui;

/** The results tree: its model and the elements selected in it. */
public class InspectionTree {
  private final InspectionTreeModel myModel = new InspectionTreeModel();
  private com.intellij.codeInspection.reference.RefEntity[] mySelected = new com.intellij.codeInspection.reference.RefEntity[0];

  @org.jetbrains.annotations.NotNull
  public InspectionTreeModel getInspectionTreeModel() {
    return myModel;
  }

  @org.jetbrains.annotations.NotNull
  public com.intellij.codeInspection.reference.RefEntity[] getSelectedElements() {
    return mySelected;
  }

  /** The user selects these elements' nodes. */
  public void setSelectedElements(@org.jetbrains.annotations.NotNull com.intellij.codeInspection.reference.RefEntity... elements) {
    mySelected = elements;
  }
}
