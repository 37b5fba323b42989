package com.jetbrains.php;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The command-line tools' messages, read from {@code messages/FrameworkBundle.properties}; {@code {0}}-style placeholders take the arguments.
 */
public final class FrameworkBundle {
  public static final String BUNDLE = "messages.FrameworkBundle";

  private FrameworkBundle() {
  }

  @NotNull
  public static String message(@NotNull String key, Object @NotNull ... params) {
    String value = ResourceBundle.getBundle(BUNDLE).getString(key);
    return params.length == 0 ? value : MessageFormat.format(value, params);
  }
}
