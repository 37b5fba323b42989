// Stand-in for the host platform's ConfigurationFactory: only the members this code base calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
public abstract class ConfigurationFactory {
  protected ConfigurationFactory(ConfigurationType type) {
  }

  public abstract RunConfiguration createTemplateConfiguration(Project project);
}
