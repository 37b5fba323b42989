// Stand-in for the PHP plug-in's PhpUnitRunConfigurationSettings: only the members this code base calls.
package com.jetbrains.php.phpunit;

public class PhpUnitRunConfigurationSettings {
  private final PhpUnitTestRunnerSettings myTestRunnerSettings = new PhpUnitTestRunnerSettings();

  public PhpUnitTestRunnerSettings getTestRunnerSettings() {
    return myTestRunnerSettings;
  }
}
