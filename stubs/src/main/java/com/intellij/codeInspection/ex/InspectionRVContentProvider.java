// Stand-in for the host platform's InspectionRVContentProvider: only the members this code base calls.
package com.intellij.codeInspection.ex;

public interface InspectionRVContentProvider {
  void appendToolNodeContent(@org.jetbrains.annotations.NotNull GlobalInspectionContextImpl context,
                             @org.jetbrains.annotations.NotNull InspectionToolWrapper wrapper,
                             @org.jetbrains.annotations.NotNull com.intellij.codeInspection.ui.InspectionTreeNode toolNode,
                             boolean showStructure, boolean groupBySeverity);
}
