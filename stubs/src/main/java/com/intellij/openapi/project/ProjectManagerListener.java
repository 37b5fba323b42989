// Stand-in for the host platform's ProjectManagerListener: only the members this code base calls.
package com.intellij.openapi.project;

public interface ProjectManagerListener {
  default void projectClosing(@org.jetbrains.annotations.NotNull Project project) {
  }
}
