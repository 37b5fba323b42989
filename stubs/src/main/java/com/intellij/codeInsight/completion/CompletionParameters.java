// Stand-in for the host platform's CompletionParameters: only the members this code base calls.
package com.intellij.codeInsight.completion;

public class CompletionParameters {
  private final com.intellij.psi.PsiElement myPosition;
  private final com.intellij.psi.PsiFile myOriginalFile;
  private final CompletionType myCompletionType;
  private final int myOffset;
  private final int myInvocationCount;
  private final com.intellij.openapi.editor.Editor myEditor;

  public CompletionParameters(com.intellij.psi.PsiElement position, com.intellij.psi.PsiFile originalFile, CompletionType completionType,
                              int offset, int invocationCount, com.intellij.openapi.editor.Editor editor) {
    myPosition = position;
    myOriginalFile = originalFile;
    myCompletionType = completionType;
    myOffset = offset;
    myInvocationCount = invocationCount;
    myEditor = editor;
  }

  /**
   * Returns the element passed in, while the platform gives an element in a copy of the file with
   * a dummy identifier inserted at the caret.
   */
  public com.intellij.psi.PsiElement getPosition() {
    return myPosition;
  }

  public com.intellij.psi.PsiFile getOriginalFile() {
    return myOriginalFile;
  }

  public CompletionType getCompletionType() {
    return myCompletionType;
  }

  public int getOffset() {
    return myOffset;
  }

  public int getInvocationCount() {
    return myInvocationCount;
  }

  public boolean isExtendedCompletion() {
    return myCompletionType == CompletionType.BASIC && myInvocationCount >= 2;
  }

  public com.intellij.openapi.editor.Editor getEditor() {
    return myEditor;
  }
}

