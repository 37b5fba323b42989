// Stand-in for the host platform's FileUtil: only the members this code base calls.
package com.intellij.openapi.util.io;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class FileUtil {
  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }

  public static boolean pathsEqual(String path1, String path2) {
    if (path1 == null || path2 == null) return path1 == path2;
    return comparePaths(path1, path2) == 0;
  }

  /** Compares paths with slashes and backslashes taken as the same separator and without a trailing one. */
  public static int comparePaths(String path1, String path2) {
    return normalize(path1).compareTo(normalize(path2));
  }

  private static String normalize(String path) {
    String result = toSystemIndependentName(path);
    return result.length() > 1 && result.endsWith("/") ? result.substring(0, result.length() - 1) : result;
  }

  @NotNull
  public static String toSystemDependentName(@NotNull String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }
}
