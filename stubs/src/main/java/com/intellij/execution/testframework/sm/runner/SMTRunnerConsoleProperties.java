// Stand-in for the host platform's SMTRunnerConsoleProperties: only the members this code base calls.
package com.intellij.execution.testframework.sm.runner;

public class SMTRunnerConsoleProperties {
}
