// Stand-in for the PHP plug-in's PhpUnitLocalRunConfiguration: only the members this code base calls.
package com.jetbrains.php.phpunit;

public abstract class PhpUnitLocalRunConfiguration implements com.intellij.execution.configurations.RunConfiguration {
  public abstract PhpUnitRunConfigurationSettings getSettings();
}
