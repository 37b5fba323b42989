// Stand-in for the host platform's ContentManagerListener: only the members this code base calls.
package com.intellij.ui.content;

public interface ContentManagerListener {
  default void contentRemoved(@org.jetbrains.annotations.NotNull ContentManagerEvent event) {
  }

  default void contentRemoveQuery(@org.jetbrains.annotations.NotNull ContentManagerEvent event) {
  }
}
