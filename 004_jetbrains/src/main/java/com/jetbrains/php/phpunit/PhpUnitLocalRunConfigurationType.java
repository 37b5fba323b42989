/*
 * Registers a run-configuration type for PHPUnit whose single factory builds local PHPUnit run
 * configurations from a template. Callers reach the registered instance through getInstance, and
 * the type reports a fixed display name, description, icon and id.
 */
package com.jetbrains.php.phpunit;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.run.PhpRunConfigurationFactoryBase;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * PHPUnit run configurations on this machine's interpreter: one factory, which makes a local PHPUnit run configuration.
 */
public final class PhpUnitLocalRunConfigurationType implements ConfigurationType {
  /**
   * This looks up the instance the platform registered instead of constructing one, so every
   * caller shares that object.
   */
  public static PhpUnitLocalRunConfigurationType getInstance() {
    return ConfigurationTypeUtil.findConfigurationType(PhpUnitLocalRunConfigurationType.class);
  }

  /**
   * The factory is created once per type instance, so getConfigurationFactories hands out the same
   * factory, wrapped in a new one-element array on each call.
   */
  private final ConfigurationFactory myFactory = new PhpRunConfigurationFactoryBase(this) {
    @Override
    @NotNull
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
      // Each template configuration gets this factory and an empty string as its name argument.
      return new PhpUnitLocalRunConfiguration(project, this, "");
    }
  };

  @NotNull
  @Override
  public String getDisplayName() {
    return "PHPUnit";
  }

  @Override
  public String getConfigurationTypeDescription() {
    return "PHPUnit run configuration";
  }

  @Override
  public Icon getIcon() {
    return PhpIcons.PHP_TEST_FILE;
  }

  @NotNull
  @Override
  public String getId() {
    return "PHPUnitRunConfigurationType";
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[]{myFactory};
  }
}
