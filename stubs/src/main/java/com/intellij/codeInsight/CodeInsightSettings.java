// Stand-in for the host platform's CodeInsightSettings: only the members this code base calls.
package com.intellij.codeInsight;

public class CodeInsightSettings {
  public static final int NONE = 2;
  private static final CodeInsightSettings INSTANCE = new CodeInsightSettings();

  public int COMPLETION_CASE_SENSITIVE = NONE;

  public static CodeInsightSettings getInstance() {
    return INSTANCE;
  }
}

