// Stand-in for the host platform's EditorFactoryEvent: only the members this code base calls.
package com.intellij.openapi.editor.event;

public class EditorFactoryEvent {
  private final com.intellij.openapi.editor.Editor myEditor;

  public EditorFactoryEvent(com.intellij.openapi.editor.Editor editor) {
    myEditor = editor;
  }

  public com.intellij.openapi.editor.Editor getEditor() {
    return myEditor;
  }
}
