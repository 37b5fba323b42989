// Stand-in for the PHP plug-in's PhpSpecRunConfigurationHandler: only the members this code base calls.
package com.jetbrains.php.phpspec.run;

public final class PhpSpecRunConfigurationHandler implements com.jetbrains.php.testFramework.run.PhpTestRunConfigurationHandler {
  private static final PhpSpecRunConfigurationHandler INSTANCE = new PhpSpecRunConfigurationHandler();

  public static PhpSpecRunConfigurationHandler getInstance() {
    return INSTANCE;
  }
}
