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

  /** Whether the first path contains the second (strict: and is not the same path). */
  public static boolean isAncestor(@NotNull String ancestor, @NotNull String file, boolean strict) {
    String a = normalize(ancestor), f = normalize(file);
    if (a.equals(f)) return !strict;
    return f.startsWith(a.endsWith("/") ? a : a + "/");
  }

  /** The second path relative to the first, joined by the separator; null when one isn't under the other. */
  public static String getRelativePath(@NotNull String base, @NotNull String file, char separator) {
    String b = normalize(base), f = normalize(file);
    if (b.equals(f)) return ".";
    if (!isAncestor(b, f, true)) return null;
    return f.substring(b.endsWith("/") ? b.length() : b.length() + 1).replace('/', separator);
  }

  /** The path without the extension of its last name: "/a/foo.php" gives "/a/foo". */
  @NotNull
  public static String getNameWithoutExtension(@NotNull String path) {
    int dot = path.lastIndexOf('.');
    return dot > Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) ? path.substring(0, dot) : path;
  }

  public static boolean exists(String path) {
    return path != null && new File(path).exists();
  }

  public static boolean isAbsolute(@NotNull String path) {
    return new File(path).isAbsolute() || path.startsWith("/") || path.startsWith("\\");
  }

  /** The path with forward slashes, "." and ".." resolved and no doubled or trailing separator; null for null. */
  public static String toCanonicalPath(String path) {
    if (path == null) return null;
    String[] parts = toSystemIndependentName(path).split("/", -1);
    java.util.ArrayDeque<String> result = new java.util.ArrayDeque<>();
    for (int i = 0; i < parts.length; i++) {
      String part = parts[i];
      if (part.isEmpty() && i > 0 || part.equals(".")) continue;
      if (part.equals("..") && !result.isEmpty() && !result.peekLast().equals("..") && !result.peekLast().isEmpty()) {
        result.removeLast();
      }
      else {
        result.addLast(part);
      }
    }
    String joined = String.join("/", result);
    return joined.isEmpty() && path.startsWith("/") ? "/" : joined;
  }

  @NotNull
  public static String toSystemDependentName(@NotNull String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }
}
