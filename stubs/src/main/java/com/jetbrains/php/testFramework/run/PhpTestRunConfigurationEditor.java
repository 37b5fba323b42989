// Stand-in for the PHP plug-in's PhpTestRunConfigurationEditor: only the members this code base calls.
package com.jetbrains.php.testFramework.run;

public class PhpTestRunConfigurationEditor extends com.intellij.openapi.options.SettingsEditor<PhpTestRunConfiguration> {
  public void setRunnerOptionsDocumentation(String url) {
  }
}
