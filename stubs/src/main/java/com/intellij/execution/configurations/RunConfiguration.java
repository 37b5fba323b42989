// Stand-in for the host platform's RunConfiguration: only the members this code base calls.
package com.intellij.execution.configurations;

public class RunConfiguration {
}
