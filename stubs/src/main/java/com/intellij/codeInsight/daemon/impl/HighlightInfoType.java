// Stand-in for the host platform's HighlightInfoType: only the members this code base calls.
package com.intellij.codeInsight.daemon.impl;

public class HighlightInfoType {
  public static final String UNUSED_SYMBOL_DISPLAY_NAME = "Unused symbol";
}
