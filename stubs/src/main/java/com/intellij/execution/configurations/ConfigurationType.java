// Stand-in for the host platform's ConfigurationType: only the members this code base calls.
package com.intellij.execution.configurations;

public interface ConfigurationType {
}
