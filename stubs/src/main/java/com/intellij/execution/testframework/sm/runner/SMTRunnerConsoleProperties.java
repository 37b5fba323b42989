// Stand-in for the host platform's SMTRunnerConsoleProperties: only the members this code base calls.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.Executor;
public class SMTRunnerConsoleProperties {
  public SMTRunnerConsoleProperties(RunConfiguration config, String testFrameworkName, Executor executor) {
  }
}
