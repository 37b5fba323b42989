// Stand-in for the host platform's UsageViewBundle: only the members this code base calls.
package com.intellij.usageView;

public class UsageViewBundle {
  public static String getReferencesString(int usagesCount, int filesCount) {
    return "(" + usagesCount + (usagesCount == 1 ? " reference" : " references") + " in " + filesCount + (filesCount == 1 ? " file)" : " files)");
  }
}
