// Stand-in for the host platform's RunnerAndConfigurationSettings: only the members this code base calls.
package com.intellij.execution;

public class RunnerAndConfigurationSettings {
}
