// Stand-in for the host platform's CharArrayUtil: only the members this code base calls.
package com.intellij.util.text;

public class CharArrayUtil {
  public static boolean regionMatches(@org.jetbrains.annotations.NotNull CharSequence buffer, int offset, @org.jetbrains.annotations.NotNull CharSequence s) {
    if (offset < 0 || offset + s.length() > buffer.length()) return false;
    for (int i = 0; i < s.length(); i++) {
      if (buffer.charAt(offset + i) != s.charAt(i)) return false;
    }
    return true;
  }

  /** The first offset from the given one whose character is not among the chars. */
  public static int shiftForward(@org.jetbrains.annotations.NotNull CharSequence buffer, int offset, @org.jetbrains.annotations.NotNull String chars) {
    while (offset < buffer.length() && chars.indexOf(buffer.charAt(offset)) >= 0) offset++;
    return offset;
  }
}
