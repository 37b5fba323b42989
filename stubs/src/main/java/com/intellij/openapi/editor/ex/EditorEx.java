// Stand-in for the host platform's EditorEx: only the members this code base calls.
package com.intellij.openapi.editor.ex;

public interface EditorEx extends com.intellij.openapi.editor.Editor {

  default FoldingModelEx getFoldingModel() {
    return null;
  }
}
