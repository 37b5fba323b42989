// Stand-in for the host platform's ConfigurationFactory: only the members this code base calls.
package com.intellij.execution.configurations;

public class ConfigurationFactory {
}
