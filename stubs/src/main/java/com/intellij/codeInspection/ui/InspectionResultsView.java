// Stand-in for the host platform's InspectionResultsView: only the members this code base calls.
package com.intellij.codeInspection.ui;

/** The tool window's view of an inspection run's results. */
public class InspectionResultsView {
  /** The view in the data context of the actions invoked from it. */
  public static final com.intellij.openapi.actionSystem.DataKey<InspectionResultsView> DATA_KEY = com.intellij.openapi.actionSystem.DataKey.create("inspectionView");

  private final InspectionTree myTree = new InspectionTree();

  @org.jetbrains.annotations.NotNull
  public InspectionTree getTree() {
    return myTree;
  }
}
