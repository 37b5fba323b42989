// Stand-in for the PHP plug-in's PhpUnitLocalRunConfigurationType: only the members this code base calls.
package com.jetbrains.php.phpunit;

public abstract class PhpUnitLocalRunConfigurationType implements com.intellij.execution.configurations.ConfigurationType {
  /** PHPUnit run configurations: the stand-in has no such configuration type. */
  public static PhpUnitLocalRunConfigurationType getInstance() {
    return null;
  }
}
