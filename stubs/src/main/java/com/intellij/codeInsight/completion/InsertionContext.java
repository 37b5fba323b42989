// Stand-in for the host platform's InsertionContext: only the members this code base calls.
package com.intellij.codeInsight.completion;

public class InsertionContext {
  private final com.intellij.psi.PsiFile myFile;
  private final com.intellij.openapi.editor.Editor myEditor;
  private final int myStartOffset;

  public InsertionContext(com.intellij.psi.PsiFile file, com.intellij.openapi.editor.Editor editor, int startOffset) {
    myFile = file;
    myEditor = editor;
    myStartOffset = startOffset;
  }

  public com.intellij.openapi.project.Project getProject() {
    return myFile.getProject();
  }

  public com.intellij.psi.PsiFile getFile() {
    return myFile;
  }

  public com.intellij.openapi.editor.Editor getEditor() {
    return myEditor;
  }

  public com.intellij.openapi.editor.Document getDocument() {
    return myEditor.getDocument();
  }

  /**
   * Fixed when the context is built, while the platform's start offset moves with later edits to
   * the document.
   */
  public int getStartOffset() {
    return myStartOffset;
  }
}

