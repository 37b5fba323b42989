// Stand-in for the host platform's PlatformUtils: only the members this code base calls.
package com.intellij.util;

public class PlatformUtils {
  /** The stand-in host is no particular IDE product. */
  public static boolean isPhpStorm() {
    return false;
  }
}
