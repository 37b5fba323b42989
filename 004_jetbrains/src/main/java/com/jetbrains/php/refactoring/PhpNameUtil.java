package com.jetbrains.php.refactoring;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks and builds PHP names: identifiers, file names and unique candidates.
 */
public final class PhpNameUtil {
  private static final Pattern IDENTIFIER = Pattern.compile("[a-zA-Z_\\x80-\\uFFFF][a-zA-Z0-9_\\x80-\\uFFFF]*");
  private static final String INVALID_FILE_NAME_CHARS = "/\\:*?\"<>|";

  private PhpNameUtil() {
  }

  public static boolean isValidFunctionName(@Nullable String name) {
    return name != null && IDENTIFIER.matcher(name).matches();
  }

  public static boolean isValidClassName(@Nullable String name) {
    return isValidFunctionName(name);
  }

  public static boolean isValidParameterName(@Nullable String name) {
    return isValidFunctionName(name);
  }

  public static boolean isValidFileName(@Nullable String name) {
    if (name == null || name.trim().isEmpty()) return false;
    for (int i = 0; i < name.length(); i++) {
      if (INVALID_FILE_NAME_CHARS.indexOf(name.charAt(i)) >= 0 || name.charAt(i) < ' ') return false;
    }
    return true;
  }

  @NotNull
  public static String getNameWithoutExtension(@NotNull String fileName) {
    int dot = fileName.lastIndexOf('.');
    return dot > 0 ? fileName.substring(0, dot) : fileName;
  }

  @NotNull
  public static String trimStart(@NotNull String text, char c) {
    int start = 0;
    while (start < text.length() && text.charAt(start) == c) start++;
    return text.substring(start);
  }

  /**
   * prefix + name + suffix when that is free, else the first free one with 1, 2, ... after the name.
   */
  @NotNull
  public static String unique(@NotNull String name, @NotNull String prefix, @NotNull String suffix, @NotNull Predicate<String> isTaken) {
    String candidate = prefix + name + suffix;
    for (int i = 1; isTaken.test(candidate); i++) {
      candidate = prefix + name + i + suffix;
    }
    return candidate;
  }

  /**
   * Makes each name in the list unique, in place, against the taken names and the names before it; the
   * chosen names are added to the taken set.
   */
  public static void unique(@NotNull List<String> names, @NotNull Set<String> takenNames) {
    for (int i = 0; i < names.size(); i++) {
      String name = unique(names.get(i), "", "", takenNames::contains);
      names.set(i, name);
      takenNames.add(name);
    }
  }
}
