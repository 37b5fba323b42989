// Stand-in for the host platform's EditorFactoryListener: only the members this code base calls.
package com.intellij.openapi.editor.event;

public interface EditorFactoryListener {
  default void editorReleased(@org.jetbrains.annotations.NotNull EditorFactoryEvent event) {
  }
}
