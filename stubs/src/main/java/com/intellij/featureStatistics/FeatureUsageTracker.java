// Stand-in for the host platform's FeatureUsageTracker: only the members this code base calls; the stand-in host counts no feature uses.
package com.intellij.featureStatistics;

import org.jetbrains.annotations.NotNull;

public class FeatureUsageTracker {
  private static final FeatureUsageTracker INSTANCE = new FeatureUsageTracker();

  public static FeatureUsageTracker getInstance() {
    return INSTANCE;
  }

  public void triggerFeatureUsed(@NotNull String featureId) {
  }
}
