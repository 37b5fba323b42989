// Stand-in for the host platform's ConfigurationContext: only the members this code base calls.
package com.intellij.execution.actions;

public class ConfigurationContext {
}
