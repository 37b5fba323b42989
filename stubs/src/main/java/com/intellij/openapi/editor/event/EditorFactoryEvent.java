// Stand-in for the host platform's EditorFactoryEvent: only the members this code base calls.
package com.intellij.openapi.editor.event;

public class EditorFactoryEvent {
  public com.intellij.openapi.editor.Editor getEditor() {
    return null;
  }
}
