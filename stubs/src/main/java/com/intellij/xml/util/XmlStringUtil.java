// Stand-in for the host platform's XmlStringUtil: only the members this code base calls.
package com.intellij.xml.util;

public class XmlStringUtil {
  /** The text with the characters XML gives a meaning escaped as entities. */
  @org.jetbrains.annotations.NotNull
  public static String escapeString(@org.jetbrains.annotations.Nullable String text) {
    if (text == null) return "";
    StringBuilder result = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '<': result.append("&lt;"); break;
        case '>': result.append("&gt;"); break;
        case '&': result.append("&amp;"); break;
        case '"': result.append("&quot;"); break;
        case '\'': result.append("&#39;"); break;
        default: result.append(c);
      }
    }
    return result.toString();
  }
}
