// Stand-in for the PHP plug-in's PhpUnitLocalRunConfiguration: only the members this code base calls; it runs nothing.
package com.jetbrains.php.phpunit;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.project.Project;

/**
 * Ignores the factory and offers no editor (null), unlike the plug-in's configuration, which keeps
 * and supplies both.
 */
public class PhpUnitLocalRunConfiguration implements com.intellij.execution.configurations.RunConfiguration {
  private final Project myProject;
  private final PhpUnitRunConfigurationSettings mySettings = new PhpUnitRunConfigurationSettings();
  private String myName;

  public PhpUnitLocalRunConfiguration(Project project, ConfigurationFactory factory, String name) {
    myProject = project;
    myName = name;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public void setName(String name) {
    myName = name;
  }

  @Override
  public com.intellij.openapi.options.SettingsEditor<? extends com.intellij.execution.configurations.RunConfiguration> getConfigurationEditor() {
    return null;
  }

  public PhpUnitRunConfigurationSettings getSettings() {
    return mySettings;
  }
}
