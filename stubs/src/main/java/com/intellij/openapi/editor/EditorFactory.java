// Stand-in for the host platform's EditorFactory: only the members this code base calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.EditorFactoryListener;
import com.intellij.openapi.Disposable;
public class EditorFactory {
  private static final EditorFactory ourInstance = new EditorFactory();

  public static EditorFactory getInstance() {
    return ourInstance;
  }

  /** No editors are made in this stand-in, so listeners hear nothing. */
  public void addEditorFactoryListener(EditorFactoryListener listener, Disposable parentDisposable) {
  }

  public void releaseEditor(Editor editor) {
  }
}
