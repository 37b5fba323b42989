package com.jetbrains.php.util;

import com.intellij.openapi.util.io.FileUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Paths in stored settings: kept with forward slashes, used with the system's separator.
 */
public final class PhpConfigurationUtil {
  private PhpConfigurationUtil() {
  }

  @Nullable
  public static String serializePath(@Nullable String path) {
    return path == null ? null : FileUtil.toSystemIndependentName(path);
  }

  @Nullable
  public static String deserializePath(@Nullable String path) {
    return path == null ? null : FileUtil.toSystemDependentName(path);
  }
}
