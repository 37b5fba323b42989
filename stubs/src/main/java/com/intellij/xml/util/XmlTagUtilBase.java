// Stand-in for the host platform's XmlTagUtilBase: only the members this code base calls.
package com.intellij.xml.util;

import org.jetbrains.annotations.NotNull;

public class XmlTagUtilBase {
  /** Escapes the XML special characters; with escapeWhiteSpaces, spaces too. */
  @NotNull
  public static String escapeString(@NotNull String str, boolean escapeWhiteSpaces) {
    String escaped = str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    return escapeWhiteSpaces ? escaped.replace(" ", "&#32;") : escaped;
  }
}
