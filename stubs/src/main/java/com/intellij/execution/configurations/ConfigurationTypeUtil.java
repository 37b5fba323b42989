// Stand-in for the host platform's ConfigurationTypeUtil: only the members this code base calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.extensions.ExtensionPointName;
public class ConfigurationTypeUtil {
  /** The registered instance of a configuration type, from the host's configurationType point. */
  public static <T extends ConfigurationType> T findConfigurationType(Class<T> configurationTypeClass) {
    return ExtensionPointName.<ConfigurationType>create("com.intellij.configurationType").findExtension(configurationTypeClass);
  }
}
