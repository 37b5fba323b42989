// Stand-in for the host platform's RunManager: only the members this code base calls.
package com.intellij.execution;

/** The project's run configurations. */
public class RunManager {
  /**
   * This stub keeps one manager per project in the project's user data, where the platform
   * registers RunManager as a project service.
   */
  private final com.intellij.openapi.project.Project myProject;
  private final java.util.List<RunnerAndConfigurationSettings> mySettings = new java.util.ArrayList<>();

  private RunManager(com.intellij.openapi.project.Project project) {
    myProject = project;
  }

  public static RunManager getInstance(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project) {
    RunManager manager = project.getUserData(KEY);
    if (manager == null) {
      manager = new RunManager(project);
      project.putUserData(KEY, manager);
    }
    return manager;
  }

  private static final com.intellij.openapi.util.Key<RunManager> KEY = com.intellij.openapi.util.Key.create("RunManager");

  public RunnerAndConfigurationSettings createConfiguration(@org.jetbrains.annotations.NotNull String name,
                                                           @org.jetbrains.annotations.NotNull com.intellij.execution.configurations.ConfigurationFactory factory) {
    // The name is passed on, but this stub's settings class drops it; the platform's manager gives
    // the configuration that name.
    return new RunnerAndConfigurationSettings(name, factory.createTemplateConfiguration(myProject));
  }

  public void addConfiguration(@org.jetbrains.annotations.NotNull RunnerAndConfigurationSettings settings) {
    mySettings.add(settings);
  }
}
