// Stand-in for the PHP plug-in's PhpSpecRunnerConsoleProperties: only the members this code base calls.
package com.jetbrains.php.phpspec.run;

public class PhpSpecRunnerConsoleProperties extends com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties {
  public PhpSpecRunnerConsoleProperties(com.intellij.execution.configurations.RunConfiguration config, String testFrameworkName,
                                        com.intellij.execution.Executor executor, boolean idBasedTestTree) {
    super(config, testFrameworkName, executor);
  }
}
