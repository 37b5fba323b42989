// Stand-in for the PHP plug-in's PhpTestRunConfigurationSettings: only the members this code base calls.
package com.jetbrains.php.testFramework.run;

public class PhpTestRunConfigurationSettings {
  private final PhpTestRunnerSettings myRunnerSettings = new PhpTestRunnerSettings();

  public PhpTestRunnerSettings getRunnerSettings() {
    return myRunnerSettings;
  }
}
