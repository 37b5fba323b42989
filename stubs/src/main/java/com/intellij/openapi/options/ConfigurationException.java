// Stand-in for the host platform's ConfigurationException: only the members this code base calls.
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
}
