// Stand-in for the host platform's ApplicationUsagesCollector: only the members this code base calls.
package com.intellij.internal.statistic.service.fus.collectors;

public abstract class ApplicationUsagesCollector {
  @org.jetbrains.annotations.NotNull
  public abstract String getGroupId();

  @org.jetbrains.annotations.NotNull
  public abstract java.util.Set<com.intellij.internal.statistic.beans.UsageDescriptor> getUsages();
}
