// Stand-in for the host platform's FileEditorManager: only the members this code base calls.
package com.intellij.openapi.fileEditor;

public class FileEditorManager {
  private static final FileEditorManager ourInstance = new FileEditorManager();

  public static FileEditorManager getInstance(com.intellij.openapi.project.Project project) {
    return ourInstance;
  }

  @org.jetbrains.annotations.NotNull
  public FileEditor[] getAllEditors(@org.jetbrains.annotations.NotNull com.intellij.openapi.vfs.VirtualFile file) {
    return new FileEditor[0];
  }

  public void addTopComponent(@org.jetbrains.annotations.NotNull FileEditor editor, @org.jetbrains.annotations.NotNull javax.swing.JComponent component) {
  }

  /** No editors are open in the stand-in host. */
  public com.intellij.openapi.editor.Editor getSelectedTextEditor() {
    return null;
  }
}
