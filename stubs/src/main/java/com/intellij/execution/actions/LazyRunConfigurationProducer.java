// Stand-in for the host platform's LazyRunConfigurationProducer: only the members this code base calls.
package com.intellij.execution.actions;

public class LazyRunConfigurationProducer<T> {
}
