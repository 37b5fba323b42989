// Stand-in for the host platform's FileEditorManagerListener: only the members this code base calls.
package com.intellij.openapi.fileEditor;

public interface FileEditorManagerListener {
  com.intellij.util.messages.Topic<FileEditorManagerListener> FILE_EDITOR_MANAGER =
    com.intellij.util.messages.Topic.create("file editor events", FileEditorManagerListener.class);

  default void fileOpened(@org.jetbrains.annotations.NotNull FileEditorManager source, @org.jetbrains.annotations.NotNull com.intellij.openapi.vfs.VirtualFile file) {
  }
}
