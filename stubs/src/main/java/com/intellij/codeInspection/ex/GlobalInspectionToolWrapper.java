// Stand-in for the host platform's GlobalInspectionToolWrapper: only the members this code base calls.
package com.intellij.codeInspection.ex;

public class GlobalInspectionToolWrapper extends InspectionToolWrapper<com.intellij.codeInspection.GlobalInspectionTool> {
  public GlobalInspectionToolWrapper(@org.jetbrains.annotations.NotNull com.intellij.codeInspection.GlobalInspectionTool tool) {
    super(tool);
  }

  public GlobalInspectionToolWrapper(@org.jetbrains.annotations.NotNull com.intellij.codeInspection.InspectionEP ep) {
    super(ep);
  }
}
