// Stand-in for the host platform's GlobalInspectionTool: only the members this code base calls.
package com.intellij.codeInspection;

import com.intellij.analysis.AnalysisScope;
import com.intellij.codeInspection.ex.JobDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GlobalInspectionTool extends InspectionProfileEntry {
  public void runInspection(@NotNull AnalysisScope scope, @NotNull InspectionManager manager, @NotNull GlobalInspectionContext globalContext,
                            @NotNull ProblemDescriptionsProcessor problemDescriptionsProcessor) {
  }

  public boolean queryExternalUsagesRequests(@NotNull InspectionManager manager, @NotNull GlobalInspectionContext globalContext,
                                             @NotNull ProblemDescriptionsProcessor problemDescriptionsProcessor) {
    return false;
  }

  @Nullable
  public JobDescriptor[] getAdditionalJobs(GlobalInspectionContext context) {
    return null;
  }

  /** The local inspection that reports this tool's problems on the fly, if any. */
  @Nullable
  public LocalInspectionTool getSharedLocalInspectionTool() {
    return null;
  }
}
