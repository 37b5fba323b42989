// Stand-in for the PHP plug-in's EntryPointsRootNode: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference.ui;

/** The results-tree node listing the project's entry points. */
public class EntryPointsRootNode extends com.intellij.codeInspection.ui.InspectionTreeNode {
  public EntryPointsRootNode(@org.jetbrains.annotations.NotNull com.intellij.codeInspection.ex.InspectionToolWrapper toolWrapper,
                             @org.jetbrains.annotations.NotNull com.intellij.codeInspection.ex.GlobalInspectionContextImpl context,
                             @org.jetbrains.annotations.NotNull com.intellij.codeInspection.ui.InspectionTreeNode parent) {
    super(parent);
  }
}
