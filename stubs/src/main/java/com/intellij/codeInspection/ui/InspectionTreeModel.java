// Stand-in for the host platform's InspectionTreeModel: only the members this code base calls.
package com.intellij.codeInspection.ui;

public class InspectionTreeModel {
  /** The node that the supplier makes, under the parent. */
  @org.jetbrains.annotations.NotNull
  public <T extends InspectionTreeNode> T createCustomNode(@org.jetbrains.annotations.NotNull com.intellij.codeInspection.ex.InspectionToolWrapper toolWrapper,
                                                           @org.jetbrains.annotations.NotNull java.util.function.Supplier<? extends T> supplier,
                                                           @org.jetbrains.annotations.NotNull InspectionTreeNode parent) {
    return supplier.get();
  }
}
