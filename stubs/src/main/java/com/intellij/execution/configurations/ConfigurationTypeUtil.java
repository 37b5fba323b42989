// Stand-in for the host platform's ConfigurationTypeUtil: only the members this code base calls.
package com.intellij.execution.configurations;

public class ConfigurationTypeUtil {
}
