// Stand-in for the host platform's HyperlinkInfo: only the members this code base calls.
package com.intellij.execution.filters;

public interface HyperlinkInfo {
  void navigate(com.intellij.openapi.project.Project project);
}
