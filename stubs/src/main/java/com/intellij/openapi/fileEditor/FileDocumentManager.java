// Stand-in for the host platform's FileDocumentManager: only the members this code base calls.
package com.intellij.openapi.fileEditor;

public class FileDocumentManager {
  private static final FileDocumentManager ourInstance = new FileDocumentManager();

  public static FileDocumentManager getInstance() {
    return ourInstance;
  }

  public void saveDocument(@org.jetbrains.annotations.NotNull com.intellij.openapi.editor.Document document) {
  }

  /** No documents are open in this stand-in. */
  public com.intellij.openapi.editor.Document getDocument(@org.jetbrains.annotations.NotNull com.intellij.openapi.vfs.VirtualFile file) {
    return null;
  }
}
