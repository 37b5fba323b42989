// Stand-in for the host platform's DocumentListener: only the members this code base calls.
package com.intellij.openapi.editor.event;

public interface DocumentListener extends java.util.EventListener {
  default void documentChanged(@org.jetbrains.annotations.NotNull DocumentEvent event) {
  }
}

