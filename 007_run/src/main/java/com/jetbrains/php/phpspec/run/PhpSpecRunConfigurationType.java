/*
 * Declares the phpspec run configuration type: display name, description, icon, id and help topic,
 * plus one factory whose template configuration is a PhpSpecRunConfiguration. getInstance looks up
 * the platform's registered instance through ConfigurationTypeUtil. The producer uses the factory
 * at index 0 of getConfigurationFactories.
 */
package com.jetbrains.php.phpspec.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.phpspec.PhpSpecBundle;
import com.jetbrains.php.run.PhpRunConfigurationFactoryBase;

import icons.PhpspecIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class PhpSpecRunConfigurationType implements ConfigurationType, DumbAware {
  public static PhpSpecRunConfigurationType getInstance() {
    // Returns the registered instance rather than creating a new one, so callers get the factory
    // owned by that instance.
    return ConfigurationTypeUtil.findConfigurationType(PhpSpecRunConfigurationType.class);
  }

  private final ConfigurationFactory myFactory = new PhpRunConfigurationFactoryBase(this) {
    @Override
    @NotNull
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
      // Templates start with an empty name; concrete configurations get theirs later, as the
      // producer does through suggestedName.
      return new PhpSpecRunConfiguration(project, this, "");
    }
  };

  @NotNull
  @Override
  public String getDisplayName() {
    return PhpSpecBundle.message("php.phpspec.run.display.name");
  }

  @Override
  public String getConfigurationTypeDescription() {
    return PhpSpecBundle.message("php.phpspec.run.description");
  }

  @Override
  public Icon getIcon() {
    return PhpspecIcons.Phpspec;
  }

  @NotNull
  @Override
  public String getId() {
    // The platform refers to this type by this id string, so it has to stay stable.
    return "PhpSpecConfigurationType";
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    // A new array on each call, always holding the same single factory.
    return new ConfigurationFactory[]{myFactory};
  }

  @Override
  public String getHelpTopic() {
    return "reference.dialogs.rundebug.PhpSpecConfigurationType";
  }
}
