// Stand-in for the host platform's ModuleManager: only the members this code base calls.
package com.intellij.openapi.module;

public class ModuleManager {
  public static ModuleManager getInstance(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project) {
    return new ModuleManager();
  }

  /** The project's modules: the stand-in host has none. */
  @org.jetbrains.annotations.NotNull
  public Module[] getModules() {
    return new Module[0];
  }
}
