// Stand-in for the host platform's CommonBundle: only the members this code base calls.
package com.intellij;

public class CommonBundle {
  /** The host's common messages, read from messages/CommonBundle.properties. */
  public static String message(@org.jetbrains.annotations.NotNull String key, Object... params) {
    String value = java.util.ResourceBundle.getBundle("messages.CommonBundle").getString(key);
    return params.length == 0 ? value : java.text.MessageFormat.format(value, params);
  }

  public static String getWarningTitle() {
    return "Warning";
  }

  public static String getErrorTitle() {
    return "Error";
  }

  public static String getOkButtonText() {
    return "OK";
  }

  public static String getCancelButtonText() {
    return "Cancel";
  }
}
