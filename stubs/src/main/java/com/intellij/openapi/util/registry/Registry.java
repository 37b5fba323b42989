// Stand-in for the host platform's Registry: only the members this code base calls.
package com.intellij.openapi.util.registry;

public class Registry {
  /** The host's shipped defaults of the keys read here; a system property of the same name overrides one. */
  private static final java.util.Map<String, String> DEFAULTS = java.util.Map.of("ide.completion.variant.limit", "500");

  public static boolean is(@org.jetbrains.annotations.NotNull String key, boolean defaultValue) {
    String value = System.getProperty(key);
    return value != null ? Boolean.parseBoolean(value) : defaultValue;
  }

  public static int intValue(@org.jetbrains.annotations.NotNull String key) {
    return Integer.parseInt(System.getProperty(key, DEFAULTS.getOrDefault(key, "0")));
  }
}

