// Stand-in for the host platform's ModuleRootListener: only the members this code base calls.
package com.intellij.openapi.roots;

public interface ModuleRootListener {
  default void rootsChanged(@org.jetbrains.annotations.NotNull ModuleRootEvent event) {
  }
}
