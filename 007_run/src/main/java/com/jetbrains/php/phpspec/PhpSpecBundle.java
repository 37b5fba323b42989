package com.jetbrains.php.phpspec;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The PhpSpec support's messages, read from {@code messages/PhpSpecBundle.properties}; {@code {0}}-style placeholders take the arguments.
 */
public final class PhpSpecBundle {
  public static final String BUNDLE = "messages.PhpSpecBundle";

  private PhpSpecBundle() {
  }

  @NotNull
  public static String message(@NotNull String key, Object @NotNull ... params) {
    String value = ResourceBundle.getBundle(BUNDLE).getString(key);
    return params.length == 0 ? value : MessageFormat.format(value, params);
  }
}
