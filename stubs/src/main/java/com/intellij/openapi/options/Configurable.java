// Stand-in for the host platform's Configurable: only the members this code base calls.
package com.intellij.openapi.options;

public interface Configurable extends UnnamedConfigurable {
  /** Marks a page that scrolls by itself. */
  interface NoScroll {
  }

  String getDisplayName();

  default String getHelpTopic() {
    return null;
  }
}
