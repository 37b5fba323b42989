// Stand-in for the host platform's CharFilter: only the members this code base calls.
package com.intellij.openapi.util.text;

public interface CharFilter {
  CharFilter NOT_WHITESPACE_FILTER = ch -> !Character.isWhitespace(ch);

  boolean accept(char ch);
}
