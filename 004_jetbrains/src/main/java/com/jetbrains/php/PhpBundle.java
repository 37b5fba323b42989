package com.jetbrains.php;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The PHP plug-in's messages, read from {@code messages/PhpBundle.properties}; {@code {0}}-style placeholders take the arguments.
 */
public final class PhpBundle {
  public static final String BUNDLE = "messages.PhpBundle";

  private PhpBundle() {
  }

  @NotNull
  public static String message(@NotNull String key, Object @NotNull ... params) {
    String value = ResourceBundle.getBundle(BUNDLE).getString(key);
    return params.length == 0 ? value : MessageFormat.format(value, params);
  }
}
