// Stand-in for the host platform's GotoTargetHandler: only the members this code base calls.
package com.intellij.codeInsight.navigation;

public class GotoTargetHandler {
  public static class GotoData {
    private final boolean myHasDifferentNames;

    public GotoData(boolean hasDifferentNames) {
      myHasDifferentNames = hasDifferentNames;
    }

    public boolean hasDifferentNames() {
      return myHasDifferentNames;
    }
  }
}
