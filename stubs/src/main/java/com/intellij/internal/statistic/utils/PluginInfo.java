// Stand-in for the host platform's PluginInfo: only the members this code base calls.
package com.intellij.internal.statistic.utils;

public class PluginInfo {
  private final boolean myDevelopedByJetBrains;

  public PluginInfo(boolean developedByJetBrains) {
    myDevelopedByJetBrains = developedByJetBrains;
  }

  public boolean isDevelopedByJetBrains() {
    return myDevelopedByJetBrains;
  }

  public boolean isSafeToReport() {
    return myDevelopedByJetBrains;
  }
}
