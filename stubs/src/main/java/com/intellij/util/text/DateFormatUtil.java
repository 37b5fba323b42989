// Stand-in for the host platform's DateFormatUtil: only the members this code base calls.
package com.intellij.util.text;

public class DateFormatUtil {
  @org.jetbrains.annotations.NotNull
  public static String formatDateTime(@org.jetbrains.annotations.NotNull java.util.Date date) {
    return java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT).format(date);
  }
}
