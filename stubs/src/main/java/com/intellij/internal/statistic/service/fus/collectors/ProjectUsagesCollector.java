// Stand-in for the host platform's ProjectUsagesCollector: only the members this code base calls.
package com.intellij.internal.statistic.service.fus.collectors;

import java.util.Set;
import org.jetbrains.annotations.NotNull;
import com.intellij.openapi.project.Project;
import com.intellij.internal.statistic.beans.UsageDescriptor;
public abstract class ProjectUsagesCollector {
  @NotNull
  public abstract String getGroupId();

  @NotNull
  public abstract Set<UsageDescriptor> getUsages(@NotNull Project project);
}
