// Stand-in for the host platform's InspectionToolWrapper: only the members this code base calls.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.InspectionEP;
import com.intellij.codeInspection.InspectionProfileEntry;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Holds an inspection tool, created from its descriptor entry on first use. */
public abstract class InspectionToolWrapper<T extends InspectionProfileEntry> {
  @Nullable private final InspectionEP myEP;
  private T myTool;

  protected InspectionToolWrapper(@NotNull T tool) {
    myTool = tool;
    myEP = null;
  }

  protected InspectionToolWrapper(@NotNull InspectionEP ep) {
    myEP = ep;
  }

  @SuppressWarnings("unchecked")
  public T getTool() {
    if (myTool == null && myEP != null) myTool = (T)myEP.instantiateTool();
    return myTool;
  }

  /** Prepares the tool for a run of the global inspections. */
  public void initialize(@NotNull GlobalInspectionContext context) {
  }
}
