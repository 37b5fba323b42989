// Stand-in for the JavaScript plug-in's JSBundle: only the members this code base calls.
package com.intellij.lang.javascript;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

public class JSBundle {
  private static final String BUNDLE = "messages.JSBundle";

  @NotNull
  public static String message(@NotNull String key, Object @NotNull ... params) {
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
