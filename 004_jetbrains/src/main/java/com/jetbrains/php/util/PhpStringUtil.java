package com.jetbrains.php.util;

import org.jetbrains.annotations.NotNull;

/**
 * Escapes text for, and unescapes text from, the contents of PHP string literals. A single-quoted
 * literal knows only two escapes, a backslash or a quote after a backslash; a double-quoted one (and
 * heredoc) also the letters n t r v e f, the dollar sign, the double quote, octal, hex ("x41") and
 * unicode ("u{41}") codes.
 */
public final class PhpStringUtil {
  private PhpStringUtil() {
  }

  /**
   * Escapes the given characters, and always the literal's own quote. In single-quoted text only a
   * backslash and quotes can be escaped, so the other characters are left as they are.
   */
  @NotNull
  public static String escapeText(@NotNull String text, boolean singleQuote, char... charsToEscape) {
    char quote = singleQuote ? '\'' : '"';
    StringBuilder result = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      boolean listed = c == quote || contains(charsToEscape, c);
      if (listed && (!singleQuote || c == '\\' || c == '\'')) {
        result.append('\\').append(c == '\n' ? 'n' : c == '\t' ? 't' : c == '\r' ? 'r' : c);
      }
      else {
        result.append(c);
      }
    }
    return result.toString();
  }

  /**
   * Replaces escape sequences with the characters they stand for: all that the literal knows, or only
   * the given ones (such as "\\n") when some are given.
   */
  @NotNull
  public static String unescapeText(@NotNull String text, boolean singleQuote, String... onlySequences) {
    StringBuilder result = new StringBuilder(text.length());
    int i = 0;
    while (i < text.length()) {
      char c = text.charAt(i);
      if (c != '\\' || i + 1 >= text.length()) {
        result.append(c);
        i++;
        continue;
      }
      int end = i + 2;
      String value = null;
      char next = text.charAt(i + 1);
      if (next == '\\' || (singleQuote && next == '\'')) {
        value = String.valueOf(next);
      }
      else if (!singleQuote) {
        switch (next) {
          case 'n': value = "\n"; break;
          case 't': value = "\t"; break;
          case 'r': value = "\r"; break;
          case 'v': value = "\u000B"; break;
          case 'e': value = "\u001B"; break;
          case 'f': value = "\f"; break;
          case '$': case '"': value = String.valueOf(next); break;
          case 'x':
            while (end < text.length() && end < i + 4 && Character.digit(text.charAt(end), 16) >= 0) end++;
            if (end > i + 2) value = String.valueOf((char)Integer.parseInt(text.substring(i + 2, end), 16));
            break;
          case 'u':
            int close = text.indexOf('}', i);
            if (i + 2 < text.length() && text.charAt(i + 2) == '{' && close > i + 3) {
              try {
                value = new String(Character.toChars(Integer.parseInt(text.substring(i + 3, close), 16)));
                end = close + 1;
              }
              catch (IllegalArgumentException ignored) {
              }
            }
            break;
          default:
            end = i + 1;
            while (end < text.length() && end < i + 4 && text.charAt(end) >= '0' && text.charAt(end) <= '7') end++;
            if (end > i + 1) value = String.valueOf((char)(Integer.parseInt(text.substring(i + 1, end), 8) & 0xFF));
        }
      }
      if (value != null && (onlySequences.length == 0 || contains(onlySequences, text.substring(i, end)))) {
        result.append(value);
        i = end;
      }
      else {
        result.append(c).append(next);
        i += 2;
      }
    }
    return result.toString();
  }

  private static boolean contains(char[] chars, char c) {
    for (char each : chars) if (each == c) return true;
    return false;
  }

  private static boolean contains(String[] strings, String s) {
    for (String each : strings) if (each.equals(s)) return true;
    return false;
  }
}
