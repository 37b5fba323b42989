// Stand-in for the host platform's LocalInspectionToolWrapper: only the members this code base calls.
package com.intellij.codeInspection.ex;

public class LocalInspectionToolWrapper extends InspectionToolWrapper<com.intellij.codeInspection.LocalInspectionTool> {
  public LocalInspectionToolWrapper(@org.jetbrains.annotations.NotNull com.intellij.codeInspection.LocalInspectionTool tool) {
    super(tool);
  }
}
