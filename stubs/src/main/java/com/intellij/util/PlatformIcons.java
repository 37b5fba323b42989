// Stand-in for the host platform's PlatformIcons: only the members this code base calls.
package com.intellij.util;

public class PlatformIcons {
  public static final javax.swing.Icon XML_TAG_ICON = com.intellij.util.ui.EmptyIcon.ICON_16;
}
