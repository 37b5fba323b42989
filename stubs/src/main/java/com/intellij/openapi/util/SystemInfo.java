// Stand-in for the host platform's SystemInfo: only the members this code base calls.
package com.intellij.openapi.util;

public class SystemInfo {
  public static final boolean isWindows = System.getProperty("os.name", "").toLowerCase(java.util.Locale.ROOT).startsWith("windows");
  public static final boolean isMac = System.getProperty("os.name", "").toLowerCase(java.util.Locale.ROOT).startsWith("mac");
}
