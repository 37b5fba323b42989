// Stand-in for the host platform's ConfigurableEP: only the members this code base calls.
package com.intellij.openapi.options;

public class ConfigurableEP<T> {
}
