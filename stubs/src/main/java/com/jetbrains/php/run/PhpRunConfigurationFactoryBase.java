// Stand-in for the PHP plug-in's PhpRunConfigurationFactoryBase: only the members this code base calls.
package com.jetbrains.php.run;

public abstract class PhpRunConfigurationFactoryBase extends com.intellij.execution.configurations.ConfigurationFactory {
  protected PhpRunConfigurationFactoryBase(com.intellij.execution.configurations.ConfigurationType type) {
    super(type);
  }
}
