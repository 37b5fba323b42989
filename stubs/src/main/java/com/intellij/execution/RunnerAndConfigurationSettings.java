// Stand-in for the host platform's RunnerAndConfigurationSettings: only the members this code base calls.
package com.intellij.execution;

public class RunnerAndConfigurationSettings {
  private final com.intellij.execution.configurations.RunConfiguration myConfiguration;

  public RunnerAndConfigurationSettings(String name, com.intellij.execution.configurations.RunConfiguration configuration) {
    myConfiguration = configuration;
  }

  public com.intellij.execution.configurations.RunConfiguration getConfiguration() {
    return myConfiguration;
  }
}
