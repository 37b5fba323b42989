// Stand-in for the host platform's InspectionsBundle: only the members this code base calls.
package com.intellij.codeInspection;

public class InspectionsBundle {
  /** The host's inspection messages, read from messages/InspectionsBundle.properties. */
  public static String message(@org.jetbrains.annotations.NotNull String key, Object... params) {
    String value = java.util.ResourceBundle.getBundle("messages.InspectionsBundle").getString(key);
    return params.length == 0 ? value : java.text.MessageFormat.format(value, params);
  }
}
