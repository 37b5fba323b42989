// Stand-in for the host platform's ConfigurationType: only the members this code base calls.
package com.intellij.execution.configurations;

import javax.swing.Icon;
public interface ConfigurationType {
  String getDisplayName();

  String getConfigurationTypeDescription();

  Icon getIcon();

  String getId();

  ConfigurationFactory[] getConfigurationFactories();

  default String getHelpTopic() {
    return null;
  }
}
