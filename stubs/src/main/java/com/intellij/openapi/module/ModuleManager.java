// Stand-in for the host platform's ModuleManager: only the members this code base calls.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.WeakHashMap;

public class ModuleManager {
  private static final Map<Project, ModuleManager> ourInstances = new WeakHashMap<>();

  private final Module[] myModules;

  private ModuleManager(Project project) {
    myModules = project.getBasePath() == null ? new Module[0] : new Module[]{new Module(project)};
  }

  public static ModuleManager getInstance(@org.jetbrains.annotations.NotNull Project project) {
    synchronized (ourInstances) {
      return ourInstances.computeIfAbsent(project, ModuleManager::new);
    }
  }

  /** The project's modules: one whose content is the project's folder, none for a project without a folder. */
  @org.jetbrains.annotations.NotNull
  public Module[] getModules() {
    return myModules.clone();
  }
}
