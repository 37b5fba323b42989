// Stand-in for the host platform's CompletionInitializationContext: only the members this code base calls.
package com.intellij.codeInsight.completion;

public class CompletionInitializationContext {
  private final com.intellij.openapi.editor.Editor myEditor;
  private final com.intellij.psi.PsiFile myFile;
  private final int mySelectionEndOffset;
  private int myReplacementOffset;

  public CompletionInitializationContext(com.intellij.openapi.editor.Editor editor, com.intellij.psi.PsiFile file, int selectionEndOffset) {
    myEditor = editor;
    myFile = file;
    mySelectionEndOffset = selectionEndOffset;
    myReplacementOffset = selectionEndOffset;
  }

  public com.intellij.openapi.editor.Editor getEditor() {
    return myEditor;
  }

  public com.intellij.psi.PsiFile getFile() {
    return myFile;
  }

  public int getSelectionEndOffset() {
    return mySelectionEndOffset;
  }

  /**
   * Only stored here, while the platform takes it as the end of the text that completion replaces.
   */
  public void setReplacementOffset(int replacementOffset) {
    myReplacementOffset = replacementOffset;
  }
}

