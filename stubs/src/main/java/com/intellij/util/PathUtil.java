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
