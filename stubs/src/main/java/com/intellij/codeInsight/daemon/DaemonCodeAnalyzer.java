// Stand-in for the host platform's DaemonCodeAnalyzer: only the members this code base calls.
package com.intellij.codeInsight.daemon;

public class DaemonCodeAnalyzer {
  public static DaemonCodeAnalyzer getInstance(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project) {
    return new DaemonCodeAnalyzer();
  }

  /** Highlights the open files again: the stand-in host has none open. */
  public void restart() {
  }
}
