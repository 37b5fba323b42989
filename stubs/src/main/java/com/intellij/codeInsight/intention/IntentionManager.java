// Stand-in for the host platform's IntentionManager: only the members this code base calls.
package com.intellij.codeInsight.intention;

public class IntentionManager {
  public static final com.intellij.openapi.util.Key<Boolean> SHOW_INTENTION_OPTIONS_KEY = com.intellij.openapi.util.Key.create("SHOW_INTENTION_OPTIONS_KEY");
}
