// Stand-in for the host platform's RunConfiguration: only the members this code base calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.options.SettingsEditor;
public interface RunConfiguration {
  Project getProject();

  String getName();

  void setName(String name);

  SettingsEditor<? extends RunConfiguration> getConfigurationEditor();
}
