// Stand-in for the host platform's PathUtil: only the members this code base calls.
package com.intellij.util;

import java.io.File;
import java.net.URISyntaxException;

import org.jetbrains.annotations.NotNull;

public class PathUtil {
  /** The part after the last slash or backslash. */
  public static String getFileName(String path) {
    int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    return path.substring(index + 1);
  }

  public static String toSystemDependentName(String path) {
    return path == null ? null : path.replace('/', java.io.File.separatorChar).replace('\\', java.io.File.separatorChar);
  }

  /** The part after the last dot of the file name, or null when it has none. */
  public static String getFileExtension(@NotNull String path) {
    String name = getFileName(path);
    int index = name.lastIndexOf('.');
    return index < 0 ? null : name.substring(index + 1);
  }

  /** The path before the last slash or backslash; "" when there is none. */
  public static String getParentPath(@NotNull String path) {
    int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    return index <= 0 ? (index == 0 ? path.substring(0, 1) : "") : path.substring(0, index);
  }

  public static String toSystemIndependentName(String path) {
    return path == null ? null : path.replace('\\', '/');
  }

  /** The jar or class directory the class was loaded from. */
  @NotNull
  public static String getJarPathForClass(@NotNull Class<?> aClass) {
    try {
      return new File(aClass.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
    catch (URISyntaxException e) {
      throw new IllegalStateException(e);
    }
  }
}
