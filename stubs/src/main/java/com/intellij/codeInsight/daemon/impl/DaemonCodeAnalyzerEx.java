// Stand-in for the host platform's DaemonCodeAnalyzerEx: only the members this code base calls.
package com.intellij.codeInsight.daemon.impl;

public class DaemonCodeAnalyzerEx {
  private final FileStatusMap myFileStatusMap = new FileStatusMap();

  public static DaemonCodeAnalyzerEx getInstanceEx(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project) {
    return new DaemonCodeAnalyzerEx();
  }

  @org.jetbrains.annotations.NotNull
  public FileStatusMap getFileStatusMap() {
    return myFileStatusMap;
  }
}
